// Replacement for the shop and admin servers: customer accounts (register, login with a token,
// verify, forgot and change password, profile, delete, auth cookies), the wishlist, reward points,
// and the admin API's user apps and logout.
package app.stub.server

import com.google.gson.JsonObject
import java.security.MessageDigest
import java.util.UUID

class Accounts(private val state: ShopState) {

  fun register(server: StoreServer) {
    val shop = "/wp-json/shop/v1"
    server.post("$shop/users/register") { register(it) }
    server.post("$shop/users/login") { login(it) }
    server.post("$shop/users/verify") { verify(it) }
    server.post("$shop/users/forgot-password") { forgot(it) }
    server.post("$shop/users/change-password") { changePassword(it) }
    server.get("$shop/users/me") { ok(state.profileJson(state.caller(it)!!)) }
    server.post("$shop/users/me") { update(it) }
    server.delete("$shop/users/me") { delete(it) }
    server.get("$shop/users/auth-cookies") { cookies(it) }
    server.get("$shop/wishlist") { req ->
      val user = state.caller(req)!!
      page(user.wishlist.mapNotNull { state.product(it) }, req) { state.productJson(it) }
    }
    server.post("$shop/wishlist/add") { wishlist(it, add = true) }
    server.post("$shop/wishlist/remove") { wishlist(it, add = false) }
    server.get("$shop/rewards") { rewards(it) }
    server.post("$shop/rewards/discount") { discount(it) }
    server.post("/api/user/user-app") { apps(it) }
    server.post("/api/user/logout") { req ->
      req.token()?.let { state.tokens.remove(it) }
      ok(JsonObject())
    }
  }

  private fun loginData(user: User): Res {
    val token = state.issueToken(user)
    return ok(jo("access_token" to token, "token_type" to "Bearer", "expires_in" to 7 * 24 * 3600, "user_id" to user.id,
        "user_email" to user.email, "user_nicename" to user.username, "first_name" to user.firstName, "last_name" to user.lastName,
        "user_display_name" to "${user.firstName} ${user.lastName}".trim().ifEmpty { user.username }))
  }

  /**
   * Registration (register_type "0": email and password) or a social sign-in (any other type:
   * the account of that social id or email, created on first use). Both log the user in.
   */
  private fun register(req: Req): Res {
    val b = req.body
    val email = b.str("email")?.trim() ?: throw ApiError(400, "registration-error-invalid-email", "Please provide a valid email address.")
    if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
      throw ApiError(400, "registration-error-invalid-email", "Please provide a valid email address.")
    }
    val social = (b.str("register_type") ?: "0") != "0"
    val socialId = b.str("social_id")
    if (social) {
      val known = state.users.firstOrNull { socialId != null && it.socialId == socialId } ?: state.userByLogin(email)
      if (known != null) {
        if (known.socialId == null) known.socialId = socialId
        return loginData(known)
      }
    } else if (state.userByLogin(email) != null) {
      throw ApiError(400, "registration-error-email-exists", "An account is already registered with your email address.")
    }
    val password = b.str("password") ?: if (social) UUID.randomUUID().toString() else
      throw ApiError(400, "registration-error-missing-password", "Please enter an account password.")
    var username = email.substringBefore('@')
    while (state.userByLogin(username) != null) username += (1..9).random()
    val user = User(state.newId(), email, username, password)
    user.firstName = b.str("first_name") ?: ""
    user.lastName = b.str("last_name") ?: ""
    user.socialId = if (social) socialId else null
    user.dateCreated = state.now()
    user.billing = jo("first_name" to user.firstName, "last_name" to user.lastName, "email" to email, "phone" to (b.str("phone") ?: ""))
    state.users.add(user)
    return loginData(user)
  }

  private fun login(req: Req): Res {
    val b = req.body
    val login = b.str("username", "email", "user_login", "login") ?: throw ApiError(400, "empty_username", "The username field is empty.")
    val user = state.userByLogin(login) ?: throw ApiError(403, "invalid_username", "Unknown username or email address.")
    if (user.password != b.str("password")) throw ApiError(403, "incorrect_password", "The password you entered is incorrect.")
    return loginData(user)
  }

  private fun verify(req: Req): Res {
    val login = req.body.str("username", "email") ?: throw ApiError(400, "empty_username", "The username field is empty.")
    val user = state.userByLogin(login) ?: throw ApiError(404, "invalid_username", "No account is registered with $login.")
    return ok(jo("status" to "success", "message" to "User exists.", "user_exists" to true, "user_id" to user.id,
        "email" to user.email, "username" to user.username))
  }

  /** Answers for a known account only; no mail leaves this machine. */
  private fun forgot(req: Req): Res {
    val email = req.body.str("email", "username") ?: throw ApiError(400, "empty_username", "Enter a username or email address.")
    val user = state.userByLogin(email) ?: throw ApiError(404, "invalid_email", "There is no account with that username or email address.")
    return ok(jo("status" to "success", "message" to "Password reset email has been sent.", "email" to user.email))
  }

  private fun changePassword(req: Req): Res {
    val user = state.caller(req)!!
    val b = req.body
    val newPassword = b.str("new_password", "password_new", "password")
        ?: throw ApiError(400, "rest_missing_callback_param", "Missing parameter(s): new_password")
    val old = b.str("old_password", "current_password")
    if (old != null && old != user.password) throw ApiError(400, "incorrect_password", "Your current password is incorrect.")
    b.str("confirm_password")?.let { if (it != newPassword) throw ApiError(400, "password_mismatch", "New passwords do not match.") }
    if (newPassword.length < 6) throw ApiError(400, "weak_password", "The password must have at least 6 characters.")
    user.password = newPassword
    return ok(jo("status" to "success", "message" to "Password changed successfully."))
  }

  /** Names, email and addresses; an address may come as an object or as billing_* / shipping_* keys. */
  private fun update(req: Req): Res {
    val user = state.caller(req)!!
    val b = req.body
    b.str("email")?.let { email ->
      val other = state.userByLogin(email)
      if (other != null && other !== user) throw ApiError(400, "registration-error-email-exists", "An account is already registered with that email.")
      user.email = email
    }
    b.str("first_name")?.let { user.firstName = it }
    b.str("last_name")?.let { user.lastName = it }
    for ((kind, target) in listOf("billing" to user.billing, "shipping" to user.shipping)) {
      b.obj(kind)?.entrySet()?.forEach { (k, v) -> target.add(k, v) }
      b.entrySet().filter { it.key.startsWith("${kind}_") }.forEach { (k, v) -> target.add(k.removePrefix("${kind}_"), v) }
    }
    return ok(state.profileJson(user))
  }

  /** Deletes the caller's account and its tokens; the answer repeats the reason header the user gave. */
  private fun delete(req: Req): Res {
    val user = state.caller(req)!!
    state.users.remove(user)
    state.tokens.values.removeAll { it == user.id }
    return ok(state.profileJson(user).also { it.addProperty("deleted", true); it.addProperty("reason", req.header("reason") ?: "") })
  }

  /** The WordPress logged-in cookie of the caller, for pages opened in a web view. */
  private fun cookies(req: Req): Res {
    val user = state.caller(req)!!
    val expiry = System.currentTimeMillis() / 1000 + 2 * 24 * 3600
    val hash = MessageDigest.getInstance("MD5").digest(state.base.toByteArray()).joinToString("") { "%02x".format(it) }
    // The value joins the username, the expiry and the caller's token with no closing hash;
    // WordPress's own logged-in cookie ends with an HMAC over those fields, and WordPress checks
    // that hash before it logs anyone in with the cookie.
    val value = "${user.username}|$expiry|${req.token()}"
    val cookie = jo("name" to "wordpress_logged_in_$hash", "value" to value, "domain" to "127.0.0.1", "path" to "/", "expires" to expiry)
    return ok(jo("status" to "success", "user_id" to user.id, "cookies" to listOf(cookie),
        "cookie" to "wordpress_logged_in_$hash=$value"))
  }

  /** Adds or removes one product; 409 when it is already in (or already out of) the list. */
  private fun wishlist(req: Req, add: Boolean): Res {
    val user = state.caller(req)!!
    val id = req.body.int("product_id", "id", "productId") ?: throw ApiError(400, "rest_missing_callback_param", "Missing parameter(s): product_id")
    val productId = state.variation(id)?.parent?.id ?: state.requireProduct(id).id
    val present = productId in user.wishlist
    if (add == present) {
      throw ApiError(409, if (add) "already_in_wishlist" else "not_in_wishlist",
          if (add) "The product is already in the wishlist." else "The product is not in the wishlist.")
    }
    if (add) user.wishlist.add(productId) else user.wishlist.remove(productId)
    return ok(je(user.wishlist.map { it.toString() }))
  }

  /** The points settings; for a logged-in caller (or the user_id asked for) also the balance and what it is worth. */
  private fun rewards(req: Req): Res {
    val json = state.rewards.deepCopy()
    (state.caller(req, required = false) ?: req.q("user_id")?.toIntOrNull()?.let { state.user(it) })?.let { user ->
      json.addProperty("user_id", user.id)
      json.addProperty("points_balance", user.points)
      json.addProperty("points_value", money(user.points * state.pointValue()))
    }
    return ok(json)
  }

  /**
   * The discount the caller's points give on a cart: at most the points asked for (all by
   * default), at most the balance, and at most the maximum share of the subtotal.
   */
  private fun discount(req: Req): Res {
    val b = req.body
    val user = state.caller(req, required = false) ?: b.int("user_id", "customer_id")?.let { state.user(it) }
        ?: throw ApiError(401, "rest_not_logged_in", "You are not currently logged in.")
    val subtotal = b.num("subtotal", "cart_subtotal", "cart_total", "total", "amount")
        ?: b.objects("line_items").sumOf { line ->
          val p = state.product(line.int("product_id") ?: 0)
          val price = line.int("variation_id")?.let { state.variation(it)?.price } ?: p?.price ?: 0.0
          price * (line.int("quantity") ?: 1)
        }
    val maxShare = (state.rewards.str("wc_points_rewards_cart_max_discount") ?: "100%").removeSuffix("%").toDoubleOrNull() ?: 100.0
    val wanted = (b.int("points", "points_to_redeem", "redeem_points") ?: user.points).coerceIn(0, user.points)
    val discount = minOf(wanted * state.pointValue(), subtotal * maxShare / 100)
    val used = kotlin.math.ceil(discount / state.pointValue() - 1e-9).toInt()
    return ok(je(listOf(jo("user_id" to user.id, "points_balance" to user.points, "points" to used, "points_used" to used,
        "discount" to money(discount), "discount_amount" to money(discount), "max_discount" to money(subtotal * maxShare / 100),
        "remaining_points" to user.points - used, "subtotal" to money(subtotal)))))
  }

  /** The builder's apps of a member (by token or email); everything when nobody is named. */
  private fun apps(req: Req): Res {
    val email = state.caller(req, required = false)?.email ?: req.body.str("email", "user_email")
    val apps = state.seed.objects("apps").filter { a -> email == null || a.strings("members").any { it.equals(email, ignoreCase = true) } }
        .map { a -> jo("app_id" to a.str("app_id"), "app_name" to a.str("app_name"), "platform" to a.str("platform"),
            "app_icon" to "${state.base}/images/${a.str("app_icon")}.png") }
    return ok(jo("status" to 200, "message" to "${apps.size} apps", "data" to apps))
  }
}
