// Stand-in for the app's backend: products, orders and coins. VIP packages and their privileges,
// coin packages, the checkout (order detail, promotion codes, order creation with the payment
// parameters), the payment gateway's paid notice (the only way a purchase is recorded), my orders
// and coupons, the coin wallet (exchange items, coin courses and papers, coin history) and rewards.
package backend

/** Product types as the cashier sends them: 0 VIP, 1 course, 2 word lexicon, 3 question lexicon, 4..6 book, 7 coins. */
object ProductType {
    const val VIP = 0
    const val COURSE = 1
    const val WORDS = 2
    const val QUESTIONS = 3
    const val COINS = 7
}

/** True when the member bought the product (type, id) and it has not expired; super VIP covers every lexicon and book, question VIP the question lexicons and books. */
fun Store.owns(m: Member, type: Int, id: String): Boolean {
    val now = System.currentTimeMillis()
    if (m.records("owned").any { number(it["type"])?.toInt() == type && text(it["id"]) == id && (number(it["expireTime"])?.toLong() ?: 0) > now }) return true
    if (!m.isVip) return false
    return when (type) {
        ProductType.WORDS -> m.vipIden == 0
        ProductType.QUESTIONS, 4, 5, 6 -> true
        else -> false
    }
}

/** Adds (positive) or spends (negative) coins and logs it with [desc]. */
fun Store.addCoins(m: Member, count: Long, desc: String) {
    m.balance += count
    val now = System.currentTimeMillis()
    m.records("coins").add(mutableMapOf("count" to count, "desc" to desc, "time" to now, "expiryTime" to now + 365 * Store.DAY))
}

/** Gives the member a reward to claim in the reward center (award table row by [awardId]). */
fun Store.giveAward(m: Member, awardId: String): Map<String, Any?>? {
    val award = row("awards", awardId, "awardId") ?: return null
    val record = mutableMapOf<String, Any?>(
        "logId" to serial().toString(), "awardId" to awardId, "awardName" to award["awardName"],
        "content" to Json.write(award["items"]), "status" to "0", "createTime" to System.currentTimeMillis(),
    )
    m.records("awards").add(record)
    return record
}

class Shop(private val store: Store) {

    fun register(routes: MutableMap<String, Handler>) {
        routes["pay/vipSells"] = { call ->
            // Each package carries its privileges under "gives", which the member center shows as they come.
            val items = store.table("vipProducts").filter { number(it["vipType"])?.toInt() == call.int("vipType") }
                .map { vip -> vip + ("gives" to store.table("vipPrivileges").filter { text(it["vipType"]) == text(vip["vipType"]) }) }
            ok(mapOf("payChannelClose" to store.setting("payChannelClose")), items)
        }
        routes["pay/selectPrivilegesByVipId"] = { call ->
            val vip = store.row("vipProducts", call.str("vipId"), "vipId")
            if (vip == null) fail("会员套餐不存在")
            else ok(list = store.table("vipPrivileges").filter { text(it["vipType"]) == text(vip["vipType"]) })
        }
        routes["pay/readyOrderDetail"] = ::orderDetail
        routes["pay/promotionCodeUse"] = ::promotionCode
        routes["pay/readyPay"] = ::createOrder
        // The list gives each order's state as the app reads it: orderStatus 0 paid, 1 unpaid.
        routes["pay/selectMyOrderList"] = { call ->
            store.withMember(call) { m ->
                paged(call, m.records("orders").reversed().map { it + ("orderStatus" to if (number(it["status"])?.toInt() == 1) 0 else 1) })
            }
        }
        routes["pay/selectMyCardList"] = { call -> store.withMember(call) { m -> paged(call, m.records("coupons").reversed()) } }
        routes["sakuraCoin/selectSakuraCoinInfo"] = {
            ok(mapOf("getRule" to store.setting("coinRule")), store.table("exchangeItems"))
        }
        routes["sakuraCoin/sakuraCoinSells"] = {
            ok(mapOf("payChannelClose" to store.setting("payChannelClose")), store.table("coinProducts"))
        }
        routes["sakuraCoin/getBalance"] = { call -> store.withMember(call) { m -> ok(mapOf("balance" to m.balance)) } }
        routes["sakuraCoin/convertItem"] = ::exchangeItem
        routes["sakuraCoin/convertCourse"] = ::exchangeCourse
        routes["sakuraCoin/selectSakuraCoinUse"] = { call ->
            store.withMember(call) { m ->
                paged(call, m.records("coins").filter { (number(it["count"])?.toLong() ?: 0) < 0 }.reversed()
                    .map { mapOf("useDesc" to it["desc"], "count" to -(number(it["count"])?.toLong() ?: 0), "createTime" to it["time"]) })
            }
        }
        routes["sakuraCoin/selectSakuraCoinUseItem"] = { call ->
            store.withMember(call) { m ->
                paged(call, m.records("coins").filter { (number(it["count"])?.toLong() ?: 0) > 0 }.reversed()
                    .map { mapOf("infoDesc" to it["desc"], "count" to it["count"], "createTime" to it["time"], "expiryTime" to it["expiryTime"]) })
            }
        }
        routes["award/selectAwardList"] = { call ->
            store.withMember(call) { m ->
                val open = m.records("awards").filter { text(it["status"]) == "0" }.reversed()
                ok(mapOf("awardCount" to open.size), open)
            }
        }
        routes["award/getAward"] = ::claimAward
    }

    /** The product a cashier call names: its row plus type, id, name and list price. */
    private class Product(val type: Int, val id: String, val row: Map<String, Any?>, val name: String, val price: Double, val months: Int)

    private fun product(call: Call): Product? {
        // The pay request (pay/readyPay) sends no type: it follows from the id it names.
        val type = when {
            call.has("type") -> call.int("type")
            call.has("courseId") -> ProductType.COURSE
            call.has("sakuraCoinId") -> ProductType.COINS
            call.has("wordLevel") -> ProductType.WORDS
            call.has("questionLevel") -> ProductType.QUESTIONS
            else -> ProductType.VIP
        }
        fun of(table: String, idKey: String, nameKey: String): Product? {
            val id = call.str(idKey)
            val row = store.row(table, id, idKey) ?: return null
            return Product(type, id, row, text(row[nameKey]), number(row["price"])?.toDouble() ?: 0.0, number(row["months"])?.toInt() ?: 12)
        }
        return when {
            call.has("vipId") -> of("vipProducts", "vipId", "label")?.let {
                Product(ProductType.VIP, it.id, it.row, text(it.row["orderName"]), it.price, it.months)
            }
            call.has("courseId") -> of("courses", "courseId", "courseName")
            call.has("lexiconId") -> of(if (type == ProductType.WORDS) "wordLexicons" else "questionLexicons", "lexiconId", "lexiconName")
            call.has("bookId") -> of("books", "bookId", "bookName")
            call.has("sakuraCoinId") -> of("coinProducts", "sakuraCoinId", "sakuraCoinSellName")
            else -> null
        }
    }

    /** What the member pays before any promotion code: a course's VIP price when the member is VIP, a VIP package's price less its discount. */
    private fun basePrice(m: Member, p: Product): Double {
        val vipPrice = number(p.row["discountPrice"])?.toDouble() ?: 0.0
        return if (p.type == ProductType.COURSE && m.isVip && vipPrice > 0) vipPrice
        else if (p.type == ProductType.VIP) p.price - vipPrice
        else p.price
    }

    private fun orderDetail(call: Call): Reply = store.withMember(call) { m ->
        val p = product(call) ?: return@withMember fail("商品不存在或已下架")
        if (p.type != ProductType.COINS && p.type != ProductType.VIP && store.owns(m, p.type, p.id)) return@withMember fail("您已拥有该商品")
        val pay = basePrice(m, p)
        ok(
            linkedMapOf(
                "orderName" to p.name, "months" to p.months, "payPrice" to pay, "discountPrice" to p.price - pay,
                "iconPath" to text(p.row["iconPath"]), "payChannelClose" to store.setting("payChannelClose"),
            )
        )
    }

    /** A promotion code row that applies to product type [type], or null. */
    private fun code(code: String, type: Int): Map<String, Any?>? = store.row("promotionCodes", code, "promotionCode")
        ?.takeIf { row -> (row["types"] as? List<*>)?.any { number(it)?.toInt() == type } == true }

    /** The code the member applied at the cashier to product [p] (the cashier's pay request doesn't repeat it), or "". */
    private fun appliedCode(m: Member, p: Product): String =
        m.records("appliedCodes").lastOrNull { number(it["type"])?.toInt() == p.type && text(it["id"]) == p.id }?.let { text(it["promotionCode"]) } ?: ""

    /** Checks a promotion code for the product and applies it to the member's orders of that product. */
    private fun promotionCode(call: Call): Reply = store.withMember(call) { m ->
        val p = product(call) ?: return@withMember fail("商品不存在或已下架")
        val row = code(call.str("promotionCode"), p.type) ?: return@withMember fail("优惠码无效或不适用于该商品")
        m.records("appliedCodes").add(mutableMapOf("type" to p.type, "id" to p.id, "promotionCode" to call.str("promotionCode")))
        val pay = basePrice(m, p)
        val discount = minOf(number(row["discount"])?.toDouble() ?: 0.0, pay)
        ok(linkedMapOf("payPrice" to pay - discount, "promotionCodeDiscount" to discount, "giveCourse" to text(row["giveCourse"])))
    }

    /**
     * Records an unpaid order and answers the parameters for the chosen payment (`payType` 0
     * WeChat, 1 Alipay, 2 Huawei). It becomes a purchase only when the payment gateway's paid
     * notice is recorded ([paid], from test code).
     */
    private fun createOrder(call: Call): Reply = store.withMember(call) { m ->
        val p = product(call) ?: return@withMember fail("商品不存在或已下架")
        var pay = basePrice(m, p)
        val promotionCode = call.str("promotionCode").ifEmpty { appliedCode(m, p) }
        if (promotionCode.isNotEmpty()) {
            val row = code(promotionCode, p.type) ?: return@withMember fail("优惠码无效或不适用于该商品")
            pay -= minOf(number(row["discount"])?.toDouble() ?: 0.0, pay)
        }
        val now = System.currentTimeMillis()
        val orderNo = "SO" + now + store.serial()
        m.records("orders").add(
            mutableMapOf(
                "orderNo" to orderNo, "orderName" to p.name, "type" to p.type, "productId" to p.id,
                "orderPrice" to p.price, "payPrice" to pay, "payType" to call.str("payType"), "promotionCode" to promotionCode,
                "status" to 0, "createTime" to now,
            )
        )
        val pojo = linkedMapOf<String, Any?>("orderNo" to orderNo, "payChannelClose" to store.setting("payChannelClose"))
        when (call.str("payType")) {
            "1" -> pojo["body"] = "app_id=" + text(store.setting("alipayAppId")) + "&out_trade_no=$orderNo&total_amount=" +
                "%.2f".format(pay) + "&subject=" + p.name
            "2" -> pojo.putAll(mapOf("huaweiPayId" to orderNo, "kind" to 0, "developerPayload" to orderNo))
            else -> {
                val params = linkedMapOf<String, Any?>(
                    "appid" to text(store.setting("wechatAppId")), "partnerid" to text(store.setting("wechatPartnerId")),
                    "prepayid" to orderNo, "noncestr" to Crypto.md5(orderNo).take(16), "timestamp" to (now / 1000).toString(),
                )
                params["sign"] = Crypto.md5(params.entries.joinToString("&") { "${it.key}=${it.value}" }).uppercase()
                pojo.putAll(params)
            }
        }
        ok(pojo, note = "下单成功")
    }

    /** The payment gateway's notice that [orderNo] is paid: grants the product once. False for an unknown order. */
    fun paid(orderNo: String): Boolean {
        val (m, order) = store.members.values.firstNotNullOfOrNull { m ->
            m.records("orders").firstOrNull { text(it["orderNo"]) == orderNo }?.let { m to it }
        } ?: return false
        if (number(order["status"])?.toInt() == 1) return true
        order["status"] = 1
        order["payTime"] = System.currentTimeMillis()
        val type = number(order["type"])?.toInt() ?: 0
        val id = text(order["productId"])
        when (type) {
            ProductType.VIP -> {
                val vip = store.row("vipProducts", id, "vipId") ?: return true
                val start = maxOf(System.currentTimeMillis(), if (m.isVip) m.vipExpireTime else 0)
                m.vipIden = if (m.isVip) minOf(m.vipIden, number(vip["vipType"])?.toInt() ?: 0) else number(vip["vipType"])?.toInt() ?: 0
                m.vipExpireTime = start + (number(vip["days"])?.toLong() ?: 365) * Store.DAY
                val gift = number(vip["giveCoins"])?.toLong() ?: 0
                if (gift > 0) store.addCoins(m, gift, "开通" + text(vip["orderName"]) + "赠送")
            }
            ProductType.COINS -> {
                val coins = store.row("coinProducts", id, "sakuraCoinId") ?: return true
                store.addCoins(m, number(coins["count"])?.toLong() ?: 0, "购买" + text(coins["sakuraCoinSellName"]))
            }
            else -> grant(m, type, id, "purchase")
        }
        return true
    }

    private fun grant(m: Member, type: Int, id: String, source: String) {
        val now = System.currentTimeMillis()
        m.records("owned").add(mutableMapOf("type" to type, "id" to id, "source" to source, "beginTime" to now, "expireTime" to now + 365 * Store.DAY))
    }

    private fun exchangeItem(call: Call): Reply = store.withMember(call) { m ->
        val item = store.row("exchangeItems", call.str("itemId"), "itemId") ?: return@withMember fail("兑换商品不存在")
        val cost = number(item["sakuraCoinCount"])?.toLong() ?: 0
        if (m.balance < cost) return@withMember fail("学习币不足")
        store.addCoins(m, -cost, "兑换" + text(item["itemName"]))
        val vipType = number(item["vipType"])?.toInt() ?: 0
        val days = number(item["vipDays"])?.toLong() ?: 0
        val start = maxOf(System.currentTimeMillis(), if (m.isVip) m.vipExpireTime else 0)
        if (!m.isVip || vipType < m.vipIden) m.vipIden = vipType
        m.vipExpireTime = start + days * Store.DAY
        ok(mapOf("balance" to m.balance), note = "兑换成功")
    }

    /** A coin course (payModel other than -1/0) bought with its sakuraCoinCount. */
    private fun exchangeCourse(call: Call): Reply = store.withMember(call) { m ->
        val course = store.row("courses", call.str("courseId"), "courseId") ?: return@withMember fail("课程不存在")
        val cost = number(course["sakuraCoinCount"])?.toLong() ?: 0
        when {
            store.owns(m, ProductType.COURSE, call.str("courseId")) -> fail("您已拥有此课程")
            m.balance < cost -> fail("学习币不足")
            else -> {
                store.addCoins(m, -cost, "兑换课程《" + text(course["courseName"]) + "》")
                grant(m, ProductType.COURSE, call.str("courseId"), "coins")
                ok(mapOf("balance" to m.balance), note = "兑换成功")
            }
        }
    }

    /** Claims an open reward: its coins are added and its items answered as the list. */
    private fun claimAward(call: Call): Reply = store.withMember(call) { m ->
        val record = m.records("awards").firstOrNull { text(it["logId"]) == call.str("logId") } ?: return@withMember fail("奖励不存在")
        if (text(record["status"]) != "0") return@withMember fail("奖励已领取")
        record["status"] = "1"
        val award = store.row("awards", text(record["awardId"]), "awardId") ?: emptyMap()
        val coins = number(award["coins"])?.toLong() ?: 0
        if (coins > 0) store.addCoins(m, coins, "领取奖励：" + text(award["awardName"]))
        ok(mapOf("balance" to m.balance), (award["items"] as? List<*>) ?: emptyList<Any?>(), note = "领取成功")
    }
}
