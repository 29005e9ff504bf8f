/*
 * Suspending entry point whose only step is to move the dashboard to a new checkout screen.
 */
package app.productdetail

@Suppress("FunctionName")
suspend fun HomeIapProductsCoroutine(
    dashboard: DashboardFragment,
) {

    dashboard.navigateTo(CheckoutFragment())
}
