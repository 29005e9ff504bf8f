// Stand in for Glide's CenterCrop (c9.j_2) and RoundedCorners (c9.z_2) under their shrunk names; the
// request of com.bumptech.glide.b_2 applies them.
package c9

/** The image fills the view, cropped at its centre. */
class j_2

/** The image's corners rounded by radius pixels. */
class z_2(val radius: Int)
