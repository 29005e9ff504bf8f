package app.productdetail

// The address form's field errors: each shows its translated message as a toast while the form is
// on screen (ToastOnAddedAction); the checkout's own address check shows them the same way
// (CheckoutToastAction). The names are the ones the checks use for each field.

typealias FirstNameError = ToastOnAddedAction
typealias LastNameError = ToastOnAddedAction
typealias EmailEmptyError = ToastOnAddedAction
typealias InvalidEmailError = ToastOnAddedAction
typealias PhoneEmptyError = ToastOnAddedAction
typealias InvalidPhoneError = ToastOnAddedAction
typealias CountryEmptyError = ToastOnAddedAction
typealias AddressEmptyError = ToastOnAddedAction
typealias CityEmptyError = ToastOnAddedAction
typealias StateEmptyError = ToastOnAddedAction
typealias ZipcodeEmptyError = ToastOnAddedAction

typealias BillingFirstNameAction = CheckoutToastAction
typealias BillingLastNameAction = CheckoutToastAction
typealias BillingEmailAction = CheckoutToastAction
typealias BillingPhoneAction = CheckoutToastAction
typealias BillingCountryAction = CheckoutToastAction
typealias BillingAddressAction = CheckoutToastAction
typealias BillingCityAction = CheckoutToastAction
typealias BillingStateAction = CheckoutToastAction
typealias BillingZipcodeAction = CheckoutToastAction
typealias ShippingFirstNameAction = CheckoutToastAction
typealias ShippingLastNameAction = CheckoutToastAction
typealias ShippingCountryAction = CheckoutToastAction
typealias ShippingAddressAction = CheckoutToastAction
typealias ShippingCityAction = CheckoutToastAction
typealias ShippingStateAction = CheckoutToastAction
typealias ShippingZipcodeAction = CheckoutToastAction
