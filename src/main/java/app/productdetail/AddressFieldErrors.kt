package app.productdetail

// The address form's field errors: each shows its translated message as a toast while the form is
// on screen (ToastOnAddedAction); the checkout's own address check shows them the same way
// (ToastOnAddedAction2). The names are the ones the checks use for each field.

typealias FirstNameError = ToastOnAddedAction
typealias LastNameError = ToastOnAddedAction
typealias EmailEmptyError = ToastOnAddedAction
/** The invalid email's error. */
typealias ProductDetailsCall = ToastOnAddedAction
typealias PhoneEmptyError = ToastOnAddedAction
typealias InvalidPhoneError = ToastOnAddedAction
typealias CountryEmptyError = ToastOnAddedAction
typealias AddressEmptyError = ToastOnAddedAction
typealias CityEmptyError = ToastOnAddedAction
typealias ZipcodeEmptyError = ToastOnAddedAction

typealias BillingFirstNameAction = ToastOnAddedAction2
typealias BillingLastNameAction = ToastOnAddedAction2
typealias BillingEmailAction = ToastOnAddedAction2
typealias BillingPhoneAction = ToastOnAddedAction2
typealias BillingCountryAction = ToastOnAddedAction2
typealias BillingAddressAction = ToastOnAddedAction2
typealias BillingCityAction = ToastOnAddedAction2
typealias BillingStateAction = ToastOnAddedAction2
typealias BillingZipcodeAction = ToastOnAddedAction2
typealias ShippingFirstNameAction = ToastOnAddedAction2
typealias ShippingLastNameAction = ToastOnAddedAction2
typealias ShippingCountryAction = ToastOnAddedAction2
typealias ShippingAddressAction = ToastOnAddedAction2
typealias ShippingCityAction = ToastOnAddedAction2
typealias ShippingStateAction = ToastOnAddedAction2
typealias ShippingZipcodeAction = ToastOnAddedAction2

/** The checkout screen, by the name its toast action takes it. */
typealias CheckoutFragmentHost = CheckoutFragment
