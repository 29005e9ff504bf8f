package app.productdetail

import app.ui.adapters.PaymentButtonClickListener

/** The order details screen's name for the Pay button's listener. */
typealias PayButtonClickListener = PaymentButtonClickListener
