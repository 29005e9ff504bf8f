package base

/** The screens' base in its two-argument form: the repository is any. */
typealias BaseFragment<VM, B> = app.base.BaseFragment<VM, B, app.base.BaseRepository>
