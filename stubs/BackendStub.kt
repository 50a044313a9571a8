// A stand-in for the app's server: the REST API under /api/rc/v1/ (phone OTP sign-in, three head
// units to pair, car state, telemetry, RC mode, commands, members) and the release feed at
// /rc/version with its APK download, all held in memory and served on 127.0.0.1.
package store.q05.remote.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import store.q05.remote.BuildConfig
import store.q05.remote.data.api.dto.RcCommandType

/**
 * Serves the app's API and release feed from memory on a loopback port the system picks, so start
 * must run before port or either base URL is read. Each request is handled under the object's
 * lock, which otpFor also takes. route dispatches on method and path segments. Every route except
 * the two OTP calls needs a known bearer token, and vehicle routes also need the caller to be a
 * member of that car. Handlers throw Failure to give an error reply, which serve encodes; any
 * other exception becomes a 500. Car readings never change, and a command moves pending, sent,
 * success only as its status is polled. OTPs are only printed and kept for otpFor.
 */
class BackendStub : AutoCloseable {

    private class User(val id: Long, val phone: String)
    private class Member(val userId: Long, val role: String, val addedAt: String)
    private class Invite(
        val id: Long, val vehicleId: String, val token: String, val phone: String,
        val role: String, val expiresAt: String, var status: String = "pending",
    )
    private class Transfer(
        val id: Long, val vehicleId: String, val fromUserId: Long, val toUserId: Long,
        val confirmCode: String, val expiresAt: String, var status: String = "pending",
    )
    private class Command(
        val id: String, val vehicleId: String, val cmd: String?, val action: String?,
        val createdAt: String, var status: String = "pending",
    )
    private class Car(
        val id: Long, val vehicleId: String, val name: String, val model: String, val vin: String,
        val pairingCode: String, val soc: Double, val hvVoltage: Double, val batt12v: Double,
        val rangeKm: Double, val odometerKm: Double,
    ) {
        val tuid = "TU" + vin.takeLast(8)
        val members = mutableListOf<Member>()
        var rcMode = "off"
        var rcRequestedAt: String? = null
        var keeperExpiresAt: String? = null
        fun member(userId: Long) = members.firstOrNull { it.userId == userId }
        fun owner() = members.firstOrNull { it.role == "owner" }
    }

    private class Failure(val status: Int, val body: JsonObject) : Exception()
    private class Reply(val status: Int, val bytes: ByteArray, val type: String = "application/json; charset=utf-8")

    private val random = SecureRandom()
    private var server: HttpServer? = null

    private val usersByPhone = LinkedHashMap<String, User>()
    private val usersByToken = HashMap<String, User>()
    private val otps = HashMap<String, String>()
    private val invites = mutableListOf<Invite>()
    private val transfers = mutableListOf<Transfer>()
    private val commands = mutableListOf<Command>()
    private var lastInviteId = 0L
    private var lastTransferId = 0L

    /** One code per head unit, in order, distinct. */
    val pairingCodes: List<String> = generateSequence { digits(6) }.distinct().take(3).toList()

    private val cars: List<Car> = listOf(
        Car(1, "veh-1", "Кроссовер K1", "K1", "LS5A3DKR8PA100231", pairingCodes[0], 82.0, 398.5, 12.6, 74.0, 12450.0),
        Car(2, "veh-2", "Лифтбек V2", "V2", "LS5A3DKE1NA200417", pairingCodes[1], 55.0, 386.0, 12.4, 38.0, 30211.0),
        Car(3, "veh-3", "Кроссовер C5", "C5", "LS5A3AJC5MB300952", pairingCodes[2], 31.0, 371.2, 12.1, 21.0, 58804.0),
    )

    private val apk: ByteArray = ByteArray(4096).also(random::nextBytes)
    private val apkSha256: String = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
    private val releasedAt: String = now()

    val port: Int get() = server?.address?.port ?: error("BackendStub is not started")
    val apiBaseUrl: String get() = "http://127.0.0.1:$port$API_PREFIX"
    val releaseBaseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(): BackendStub {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        s.createContext("/") { exchange -> serve(exchange) }
        s.start()
        server = s
        cars.forEach { println("[BackendStub] head unit ${it.vehicleId} (${it.name}) pairing code ${it.pairingCode}") }
        println("[BackendStub] listening on $apiBaseUrl")
        return this
    }

    /** The latest unused OTP of [phone], as the app sent it (normalized "+digits"). */
    @Synchronized
    fun otpFor(phone: String): String? = otps[phone]

    override fun close() {
        server?.stop(0)
        server = null
    }

    // ── HTTP plumbing ───────────────────────────────────────────────────────────

    private fun serve(exchange: HttpExchange) {
        exchange.use {
            val body = it.requestBody.readBytes().decodeToString()
            val reply = synchronized(this) {
                try {
                    route(it.requestMethod, it.requestURI.path, it.requestURI.rawQuery, it.requestHeaders.getFirst("Authorization"), body)
                } catch (f: Failure) {
                    json(f.status, f.body)
                } catch (e: Exception) {
                    json(500, errorBody("Внутренняя ошибка: $e"))
                }
            }
            it.responseHeaders.add("Content-Type", reply.type)
            it.sendResponseHeaders(reply.status, reply.bytes.size.toLong())
            it.responseBody.write(reply.bytes)
        }
    }

    private fun route(method: String, path: String, query: String?, auth: String?, body: String): Reply {
        if (method == "GET" && path == "/rc/version") {
            user(auth)
            return json(200, release())
        }
        if (method == "GET" && path == DOWNLOAD_PATH) {
            user(auth)
            return Reply(200, apk, "application/vnd.android.package-archive")
        }
        if (!path.startsWith(API_PREFIX)) throw notFound(method, path)
        val p = path.removePrefix(API_PREFIX).trim('/').split('/')
        when {
            method == "POST" && p == listOf("auth", "otp", "request") -> return otpRequest(parse(body))
            method == "POST" && p == listOf("auth", "otp", "verify") -> return otpVerify(parse(body))
        }
        val user = user(auth)
        when {
            method == "GET" && p == listOf("auth", "me") ->
                return envelope(buildJsonObject { put("user_id", user.id); put("phone", user.phone); put("is_verified", true) })
            method == "POST" && p == listOf("pair") -> return pair(user, parse(body))
            method == "GET" && p == listOf("vehicles") ->
                return json(200, buildJsonObject { put("data", JsonArray(cars.filter { it.member(user.id) != null }.map(::vehicleJson))) })
        }
        if (p.size < 3 || p[0] != "vehicles") throw notFound(method, path)
        val car = cars.firstOrNull { it.vehicleId == p[1] } ?: throw fail(404, "Автомобиль не найден")
        val me = car.member(user.id) ?: throw fail(403, "Вы не участник этого автомобиля")
        val rest = p.drop(2)
        return when {
            method == "GET" && rest == listOf("state") -> json(200, state(car))
            method == "GET" && rest == listOf("telemetry", "snapshot") -> json(200, telemetry(car, limitFrom(query)))
            method == "GET" && rest == listOf("control") -> envelope(control(car, me))
            method == "GET" && rest == listOf("rc-mode") -> envelope(rcMode(car))
            method == "POST" && rest == listOf("rc-mode") -> setRcMode(car, parse(body))
            method == "POST" && rest == listOf("commands") -> sendCommand(car, me, parse(body))
            method == "GET" && rest == listOf("commands") ->
                json(200, buildJsonObject { put("data", JsonArray(commands.filter { it.vehicleId == car.vehicleId }.reversed().map(::commandJson))) })
            method == "GET" && rest.size == 2 && rest[0] == "commands" -> commandStatus(car, rest[1])
            method == "GET" && rest == listOf("members") -> envelope(membership(car))
            method == "POST" && rest == listOf("invites") -> createInvite(car, me, parse(body))
            method == "DELETE" && rest.size == 2 && rest[0] == "invites" -> cancelInvite(car, me, rest[1])
            method == "DELETE" && rest.size == 2 && rest[0] == "members" -> revokeMember(car, me, rest[1])
            method == "POST" && rest == listOf("transfer") -> startTransfer(car, me, parse(body))
            else -> throw notFound(method, path)
        }
    }

    private fun user(auth: String?): User {
        val token = auth?.removePrefix("Bearer ")?.trim()
        return token?.let { usersByToken[it] } ?: throw Failure(401, buildJsonObject { put("message", "Unauthenticated.") })
    }

    // ── Auth ────────────────────────────────────────────────────────────────────

    private fun otpRequest(body: JsonObject): Reply {
        val phone = body.text("phone")
        if (phone == null || !PHONE.matches(phone)) throw fail(422, "Неверный формат номера телефона")
        val code = digits(6)
        otps[phone] = code
        println("[BackendStub] OTP for $phone: $code")
        return envelope(buildJsonObject { put("phone", phone); put("ttl_seconds", 300); put("stub", true) })
    }

    private fun otpVerify(body: JsonObject): Reply {
        val phone = body.text("phone")
        val code = body.text("code")
        if (phone == null || code == null || otps[phone] != code) throw fail(422, "Неверный код")
        otps.remove(phone)
        val user = usersByPhone.getOrPut(phone) { User(usersByPhone.size + 1L, phone) }
        val token = alphanumeric(40)
        usersByToken[token] = user
        return envelope(buildJsonObject { put("user_id", user.id); put("access_token", token); put("token_type", "Bearer") })
    }

    // ── Cars ────────────────────────────────────────────────────────────────────

    private fun pair(user: User, body: JsonObject): Reply {
        val code = body.text("code") ?: body.text("pairing_code") ?: throw fail(422, "Укажите код привязки")
        val car = cars.firstOrNull { it.pairingCode == code } ?: throw fail(404, "Код привязки не найден")
        if (car.member(user.id) != null) throw fail(409, "Вы уже привязаны к этому автомобилю")
        val role = if (car.owner() == null) {
            "owner"
        } else {
            val token = body.text("invite_token")
            val invite = invites.firstOrNull {
                it.vehicleId == car.vehicleId && it.status == "pending" && it.token == token && sameDigits(it.phone, user.phone)
            } ?: throw fail(403, "Автомобиль принадлежит другому аккаунту, нужно приглашение владельца")
            invite.status = "accepted"
            invite.role
        }
        val member = Member(user.id, role, now())
        car.members += member
        return envelope(buildJsonObject {
            put("vehicle_id", car.vehicleId)
            put("name", car.name)
            put("vin_last6", car.vin.takeLast(6))
            put("model", car.model)
            put("role", role)
            put("status", "active")
            put("paired_at", member.addedAt)
        })
    }

    private fun vehicleJson(car: Car) = buildJsonObject {
        put("id", car.id)
        put("vehicle_id", car.vehicleId)
        put("name", car.name)
        put("vin", car.vin)
        put("model", car.model)
        put("status", "active")
        put("connection_state", "online")
        put("last_seen_at", now())
        put("pairing_code", car.pairingCode)
        put("tuid", car.tuid)
    }

    private fun state(car: Car): JsonObject {
        val at = now()
        return buildJsonObject {
            put("vehicle_id", car.vehicleId)
            put("tuid", car.tuid)
            put("status", "active")
            put("connection", buildJsonObject { put("state", "online"); put("agent_last_seen_at", at) })
            put("freshness", buildJsonObject { put("is_fresh", true); put("last_received_at", at); put("fresh_window_seconds", 3600) })
            put("battery", buildJsonObject {
                put("available", true)
                put("charge", buildJsonObject { put("soc", metric(car.soc, "%")) })
                put("battery", buildJsonObject {
                    put("hv_voltage", metric(car.hvVoltage, "В"))
                    put("batt12v_v", metric(car.batt12v, "В"))
                    put("range", metric(car.rangeKm, "км"))
                    put("odometer", metric(car.odometerKm, "км"))
                })
            })
        }
    }

    private fun metric(value: Double, unit: String) = buildJsonObject { put("value", value); put("unit", unit) }

    private fun telemetry(car: Car, limit: Int): JsonObject {
        val at = now()
        val msk = MSK.format(Instant.parse(at))
        fun row(metric: String, label: String, group: String, unit: String, value: Double, canId: String, described: Boolean = true) =
            buildJsonObject {
                put("metric", metric)
                put("label", label)
                put("group", group)
                put("unit", unit)
                put("value", value)
                put("described", described)
                put("can_id", canId)
                put("received_at", at)
                put("time_msk", msk)
            }
        val rows = listOf(
            row("soc", "Заряд батареи", "Батарея", "%", car.soc, "0x2A1"),
            row("hv_voltage", "Напряжение ВВБ", "Батарея", "В", car.hvVoltage, "0x2A3"),
            row("batt12v_v", "Бортовая сеть 12 В", "Батарея", "В", car.batt12v, "0x3B0"),
            row("range", "Запас хода", "Пробег", "км", car.rangeKm, "0x4C2"),
            row("odometer", "Одометр", "Пробег", "км", car.odometerKm, "0x4C6"),
            row("0x5F1.b3", "0x5F1.b3", "", "", car.soc * 2.5, "0x5F1", described = false),
        )
        val page = rows.take(limit.coerceAtLeast(0))
        return buildJsonObject {
            put("vehicle_id", car.vehicleId)
            put("generated_at", at)
            put("time_msk", msk)
            put("total_rows", rows.size)
            put("described", page.count { it["described"] == JsonPrimitive(true) })
            put("count", page.size)
            put("data", JsonArray(page))
        }
    }

    private fun control(car: Car, me: Member) = buildJsonObject {
        put("vehicle_id", car.vehicleId)
        put("agent", buildJsonObject { put("allowed", true) })
        put("factory", buildJsonObject {
            put("allowed", me.role == "owner")
            if (me.role != "owner") put("reason", FACTORY_OWNER_ONLY)
        })
        put("actions", buildJsonObject {
            RcCommandType.ALLOWED.forEach { action ->
                put(action, buildJsonObject { put("label", ACTION_LABELS[action] ?: action) })
            }
        })
        put("commands", buildJsonObject {
            WIRE_CATALOG.forEach { (group, codes) ->
                put(group, buildJsonObject { codes.forEach { (code, label) -> put(code, label) } })
            }
        })
        put("ttl_default", 300)
        put("ttl_max", 3600)
        put("ack_timeout_seconds", 30)
    }

    private fun rcMode(car: Car) = buildJsonObject {
        put("vehicle_id", car.vehicleId)
        put("requested", car.rcMode)
        put("confirmed", car.rcMode)
        put("mismatch", false)
        put("keeper_active", car.keeperExpiresAt != null)
        put("keeper_expires_at", car.keeperExpiresAt)
        put("requested_at", car.rcRequestedAt)
        put("display", if (car.rcMode == "on") "RC-режим включён" else "RC-режим выключен")
    }

    private fun setRcMode(car: Car, body: JsonObject): Reply {
        val mode = body.text("mode")
        if (mode != "on" && mode != "off") throw fail(422, "Режим должен быть on или off")
        val ttl = body.text("ttl_sec")?.toLongOrNull()
        car.rcMode = mode
        car.rcRequestedAt = now()
        car.keeperExpiresAt = if (mode == "on" && ttl != null && ttl > 0) Instant.now().plusSeconds(ttl).truncatedTo(ChronoUnit.SECONDS).toString() else null
        return envelope(rcMode(car))
    }

    private fun sendCommand(car: Car, me: Member, body: JsonObject): Reply {
        val cmd = body.text("cmd")
        val action = body.text("action")
        if ((cmd == null) == (action == null)) throw fail(422, "Нужно ровно одно из полей cmd или action")
        if (cmd != null && WIRE_CATALOG.values.none { cmd in it }) throw fail(422, "Неизвестная команда $cmd")
        if (action != null && action !in RcCommandType.ALLOWED) throw fail(422, "Неизвестное действие $action")
        if (cmd != null && me.role != "owner") throw fail(403, FACTORY_OWNER_ONLY)
        val command = Command(UUID.randomUUID().toString(), car.vehicleId, cmd, action, now())
        commands += command
        return json(200, buildJsonObject { put("command_id", command.id); put("status", command.status) })
    }

    private fun commandStatus(car: Car, commandId: String): Reply {
        val command = commands.firstOrNull { it.id == commandId && it.vehicleId == car.vehicleId }
            ?: throw fail(404, "Команда не найдена")
        command.status = when (command.status) {
            "pending" -> "sent"
            else -> "success"
        }
        return envelope(buildJsonObject {
            put("command_id", command.id)
            put("status", command.status)
            put("contour", if (command.cmd != null) "factory" else "agent")
            put("detail", if (command.status == "success") "выполнена" else "отправлена, ждём ответа")
        })
    }

    private fun commandJson(command: Command) = buildJsonObject {
        put("command_id", command.id)
        put("cmd", command.cmd)
        put("action", command.action)
        put("status", command.status)
        put("created_at", command.createdAt)
    }

    // ── Members ─────────────────────────────────────────────────────────────────

    private fun membership(car: Car) = buildJsonObject {
        put("vehicle_id", car.vehicleId)
        put("members", buildJsonArray {
            car.members.forEach { m ->
                val phone = usersByPhone.values.first { it.id == m.userId }.phone
                add(buildJsonObject {
                    put("user_id", m.userId)
                    put("name", "Пользователь ${m.userId}")
                    put("phone", phone)
                    put("phone_masked", mask(phone))
                    put("role", m.role)
                    put("status", "active")
                    put("added_at", m.addedAt)
                })
            }
        })
        put("transfers", JsonArray(transfers.filter { it.vehicleId == car.vehicleId && it.status == "pending" }.map(::transferJson)))
        put("invites", JsonArray(invites.filter { it.vehicleId == car.vehicleId && it.status == "pending" }.map(::inviteJson)))
    }

    private fun createInvite(car: Car, me: Member, body: JsonObject): Reply {
        ownerOnly(me, "Приглашать водителей может только владелец")
        val phone = body.text("phone")
        if (phone == null || !PHONE.matches(phone)) throw fail(422, "Неверный формат номера телефона")
        val role = body.text("role") ?: "driver"
        if (role != "driver") throw fail(422, "Пригласить можно только водителя")
        val invite = Invite(++lastInviteId, car.vehicleId, alphanumeric(32), phone, role, Instant.now().plus(7, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString())
        invites += invite
        return envelope(inviteJson(invite))
    }

    private fun cancelInvite(car: Car, me: Member, inviteId: String): Reply {
        ownerOnly(me, "Отменить приглашение может только владелец")
        val invite = invites.firstOrNull { it.id.toString() == inviteId && it.vehicleId == car.vehicleId && it.status == "pending" }
            ?: throw fail(404, "Приглашение не найдено")
        invite.status = "cancelled"
        return json(200, buildJsonObject { put("success", true) })
    }

    private fun revokeMember(car: Car, me: Member, userId: String): Reply {
        ownerOnly(me, "Отозвать доступ может только владелец")
        if (userId == me.userId.toString()) throw fail(400, "Владелец не может отозвать сам себя")
        val member = car.members.firstOrNull { it.userId.toString() == userId } ?: throw fail(404, "Участник не найден")
        car.members -= member
        transfers.filter { it.vehicleId == car.vehicleId && it.toUserId == member.userId && it.status == "pending" }
            .forEach { it.status = "cancelled" }
        return json(200, buildJsonObject { put("success", true) })
    }

    private fun startTransfer(car: Car, me: Member, body: JsonObject): Reply {
        ownerOnly(me, "Передать владение может только владелец")
        val toUserId = (body.text("to_user_id") ?: body.text("user_id"))?.toLongOrNull()
            ?: throw fail(422, "Укажите получателя")
        if (toUserId == me.userId || car.member(toUserId) == null) {
            throw fail(400, "Получатель должен быть другим участником автомобиля")
        }
        transfers.filter { it.vehicleId == car.vehicleId && it.status == "pending" }.forEach { it.status = "cancelled" }
        val transfer = Transfer(++lastTransferId, car.vehicleId, me.userId, toUserId, digits(6), Instant.now().plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString())
        transfers += transfer
        return envelope(transferJson(transfer))
    }

    private fun ownerOnly(me: Member, message: String) {
        if (me.role != "owner") throw fail(403, message)
    }

    private fun inviteJson(invite: Invite) = buildJsonObject {
        put("invite_id", invite.id)
        put("token", invite.token)
        put("phone", invite.phone)
        put("role", invite.role)
        put("status", invite.status)
        put("expires_at", invite.expiresAt)
    }

    private fun transferJson(transfer: Transfer) = buildJsonObject {
        put("transfer_id", transfer.id)
        put("from_user_id", transfer.fromUserId)
        put("to_user_id", transfer.toUserId)
        put("confirm_code", transfer.confirmCode)
        put("expires_at", transfer.expiresAt)
        put("status", transfer.status)
    }

    // ── Release ─────────────────────────────────────────────────────────────────

    private fun release() = buildJsonObject {
        put("success", true)
        put("data", buildJsonObject {
            put("package", "store.q05.remote")
            put("published", true)
            put("version", "0.6.6")
            put("version_code", BuildConfig.VERSION_CODE + 1)
            put("sha256", apkSha256)
            put("size", apk.size)
            put("updated_at", releasedAt)
            put("download", "http://127.0.0.1:$port$DOWNLOAD_PATH")
            put("notes", "Исправления и улучшения")
        })
    }

    // ── Helpers ─────────────────────────────────────────────────────────────────

    private fun parse(body: String): JsonObject =
        runCatching { Json.parseToJsonElement(body) as JsonObject }.getOrNull() ?: throw fail(422, "Тело запроса должно быть JSON-объектом")

    /** A field as text; absent, null and blank all read as null. */
    private fun JsonObject.text(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }

    private fun limitFrom(query: String?): Int =
        query?.split('&')?.firstOrNull { it.startsWith("limit=") }?.substringAfter('=')?.toIntOrNull() ?: 60

    private fun envelope(data: JsonElement) = json(200, buildJsonObject { put("success", true); put("data", data) })

    private fun json(status: Int, body: JsonElement) = Reply(status, body.toString().encodeToByteArray())

    private fun errorBody(message: String) = buildJsonObject {
        put("success", false)
        put("error", buildJsonObject { put("message", message) })
    }

    private fun fail(status: Int, message: String) = Failure(status, errorBody(message))

    private fun notFound(method: String, path: String) = fail(404, "Нет такого маршрута: $method $path")

    private fun digits(n: Int) = (1..n).map { '0' + random.nextInt(10) }.joinToString("")

    private fun alphanumeric(n: Int) = (1..n).map { ALPHANUMERIC[random.nextInt(ALPHANUMERIC.length)] }.joinToString("")

    private fun sameDigits(a: String, b: String) = a.filter(Char::isDigit) == b.filter(Char::isDigit)

    private fun mask(phone: String): String {
        val d = phone.filter(Char::isDigit)
        return (if (phone.startsWith("+")) "+" else "") + d.take(3) + "***" + d.takeLast(4)
    }

    private fun now(): String = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()

    private companion object {
        const val API_PREFIX = "/api/rc/v1/"
        const val DOWNLOAD_PATH = "/downloads/q05-remote-0.6.6.apk"
        const val ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        const val FACTORY_OWNER_ONLY = "Заводские команды доступны только владельцу"
        val PHONE = Regex("^\\+?\\d{10,15}$")
        val MSK: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneId.of("Europe/Moscow"))

        val ACTION_LABELS = mapOf(
            RcCommandType.KEEPAWAKE_HOLD to "Не давать уснуть",
            RcCommandType.KEEPAWAKE_RELEASE to "Разрешить сон",
            RcCommandType.KEEPAWAKE_POLICY to "Политика бодрствования",
            RcCommandType.GET_STATE to "Запросить состояние",
            RcCommandType.WTTSP_RESTART to "Перезапустить WTTSP",
            RcCommandType.FACTORY_RESTORE to "Вернуть заводской режим",
        )

        /** Factory (wire) commands by group: wire code → label. */
        val WIRE_CATALOG: Map<String, Map<String, String>> = linkedMapOf(
            "Двери" to linkedMapOf("LockDoor" to "Закрыть", "UnlockDoor" to "Открыть"),
            "Окна" to linkedMapOf("OpenWindow" to "Открыть окна", "WindowSlit" to "Проветрить", "CloseWindow" to "Закрыть окна"),
            "Климат" to linkedMapOf("OpenAir" to "Включить климат", "CloseAir" to "Выключить климат", "ReserveOpenAir" to "Климат по таймеру", "SeatHeating" to "Подогрев сидений"),
            "Багажник" to linkedMapOf("OpenTrunk" to "Открыть багажник", "CloseTrunk" to "Закрыть багажник"),
            "Поиск" to linkedMapOf("RemoteSearchCar" to "Найти машину", "QueryVehicleInfo" to "Обновить данные"),
        )
    }
}
