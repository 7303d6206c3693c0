// A small in-memory stand-in for Classmate's REST API server, because the real backend can't be had
// here. It answers every endpoint named in ApiService (register/loginEmail, schools, sections and
// students: list, search, get by id, add, update, delete) with the same methods, paths, query names
// and form/part names. It also serves uploaded logos and photos under /api/v1/uploads/. Answers are
// the app's JSON envelope {"data": {"code", "error", "message"}, ...}. Everything lives in memory,
// and the server listens on loopback (127.0.0.1) only.
package com.qualenex.classmate.stubs

import com.google.gson.GsonBuilder
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.net.URLDecoder
import java.util.UUID

class ApiServer : Dispatcher() {
    data class User(val id: Int, val uid: String?, val name: String?, val email: String,
                    val avatar: String?, val apiKey: String)
    data class School(val id: Int, val name: String?, val year: String?, val region: String?,
                      val city: String?, val logo: String?, val country: String?, val userId: Int?,
                      val userName: String?, val userAvatar: String?)
    data class Section(val id: Int, val name: String?, val yearStart: String?, val yearEnd: String?,
                       val level: String?, val degree: String?, val schoolId: Int, val userId: Int?)
    data class Student(val id: Int, val firstname: String?, val lastname: String?,
                       val middlename: String?, val photo: String?, val schoolId: Int,
                       val sectionId: Int, val userId: Int?)

    private class Base(val code: Int, val error: Boolean, val message: String)
    private class Upload(val name: String, val bytes: ByteArray, val type: String)
    private class Form(val fields: Map<String, String>, val file: Upload? = null) {
        operator fun get(key: String) = fields[key]
        fun int(key: String) = fields[key]?.trim()?.toIntOrNull()
        /** True when the field is sent and does not name [id]. */
        fun differs(key: String, id: Int) = key in fields && int(key) != id
    }

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val userList = mutableListOf<User>()
    private val schoolList = mutableListOf<School>()
    private val sectionList = mutableListOf<Section>()
    private val studentList = mutableListOf<Student>()
    private val uploadMap = mutableMapOf<String, Upload>()
    private val seq = IntArray(5) // next ids: users, schools, sections, students, uploads
    @Volatile private var server: MockWebServer? = null

    // Read-only snapshots for tests.
    val users: List<User> get() = synchronized(this) { userList.toList() }
    val schools: List<School> get() = synchronized(this) { schoolList.toList() }
    val sections: List<Section> get() = synchronized(this) { sectionList.toList() }
    val students: List<Student> get() = synchronized(this) { studentList.toList() }
    /** Uploaded file bytes by stored path ("/uploads/<n>_<filename>"). */
    val uploads: Map<String, ByteArray> get() = synchronized(this) { uploadMap.mapValues { it.value.bytes.copyOf() } }

    /** Starts on 127.0.0.1 at a free port and returns the base URL, e.g. "http://127.0.0.1:PORT". */
    @Synchronized fun start(): String {
        check(server == null) { "ApiServer already started" }
        val s = MockWebServer()
        s.dispatcher = this
        s.start(InetAddress.getByName("127.0.0.1"), 0)
        server = s
        return "http://127.0.0.1:${s.port}"
    }

    /** Stops the server (MockWebServer.shutdown also calls back here; the null check ends that). */
    override fun shutdown() {
        val s = server ?: return
        server = null
        s.shutdown()
    }

    @Synchronized override fun dispatch(request: RecordedRequest): MockResponse = try {
        route(request)
    } catch (e: Exception) {
        MockResponse().setResponseCode(500).setBody("ApiServer: $e")
    }

    private fun route(r: RecordedRequest): MockResponse {
        val url = r.requestUrl ?: return notFound()
        val path = "/" + url.pathSegments.filter { it.isNotEmpty() }.joinToString("/")
        val route = "${r.method} $path"
        val auth = r.getHeader("Authorization")
        val authed = auth != null && userList.any { it.apiKey == auth }
        fun write(block: () -> MockResponse) = if (authed) block() else fail(2, "Unauthorized")
        val del = Regex("DELETE /api/v1/(school|section|student)/([^/]+)").matchEntire(route)
        return when {
            route == "POST /api/v1/register" -> register(form(r))
            route == "POST /api/v1/loginEmail" -> login(form(r))
            route == "POST /api/v1/addSchool" -> write { saveSchool(multipart(r), update = false) }
            route == "POST /api/v1/updateSchool" -> write { saveSchool(multipart(r), update = true) }
            route == "POST /api/v1/addSection" -> write { saveSection(form(r), update = false) }
            route == "POST /api/v1/updateSection" -> write { saveSection(form(r), update = true) }
            route == "POST /api/v1/addStudent" -> write { saveStudent(multipart(r), update = false) }
            route == "POST /api/v1/updateStudent" -> write { saveStudent(multipart(r), update = true) }
            del != null -> write { delete(del.groupValues[1], del.groupValues[2].toIntOrNull(), url) }
            route == "GET /api/v1/schools" -> ok("schools", page(schoolList, url))
            route == "GET /api/v1/searchSchool" -> ok("schools", page(schoolList.filter { matches(it.name, url) }, url))
            route == "GET /api/v1/getSchoolById" ->
                schoolList.find { it.id == url.int("schoolId") }?.let { ok("school", it) } ?: fail(1, "School not found")
            route == "GET /api/v1/sections" ->
                ok("sections", page(sectionList.filter { it.schoolId == url.int("school_id") }, url))
            route == "GET /api/v1/searchSection" -> ok("sections", page(sectionList.filter {
                matches(it.name, url) && (url.queryParameter("schoolId") == null || it.schoolId == url.int("schoolId"))
            }, url))
            route == "GET /api/v1/getSectionById" -> sectionList.find {
                it.id == url.int("sectionId") && (url.queryParameter("schoolId") == null || it.schoolId == url.int("schoolId"))
            }?.let { ok("section", it) } ?: fail(1, "Section not found")
            route == "GET /api/v1/students" -> ok("students", studentList.filter { it.sectionId == url.int("section_id") })
            route.startsWith("GET /api/v1/uploads/") -> uploadMap[path.removePrefix("/api/v1")]?.let {
                MockResponse().setHeader("Content-Type", it.type).setBody(Buffer().write(it.bytes))
            } ?: notFound()
            else -> notFound()
        }
    }

    private fun register(f: Form): MockResponse {
        val email = f["email"]?.trim()
        if (email.isNullOrEmpty()) return fail(1, "Email is required")
        if (userList.any { it.email.equals(email, ignoreCase = true) }) return fail(1, "User already exists")
        userList += User(++seq[0], null, f["name"], email, f["avatar"], UUID.randomUUID().toString().replace("-", ""))
        return ok(message = "User registered")
    }

    private fun login(f: Form): MockResponse =
        userList.find { it.email.equals(f["email"]?.trim(), ignoreCase = true) }
            ?.let { ok("user", it, "Login successful") } ?: fail(-1, "User not found")

    private fun saveSchool(f: Form, update: Boolean): MockResponse {
        val old = if (update) schoolList.find { it.id == f.int("school_id") } ?: return fail(1, "School not found") else null
        val school = School(old?.id ?: ++seq[1], f["name"] ?: old?.name, old?.year, f["region"] ?: old?.region,
            f["city"] ?: old?.city, store(f.file) ?: old?.logo, f["country"] ?: old?.country,
            f.int("user_id") ?: old?.userId, f["user_name"] ?: old?.userName, f["user_avatar"] ?: old?.userAvatar)
        put(schoolList, school) { it.id == school.id }
        return ok("school", school, if (update) "School updated" else "School added")
    }

    private fun saveSection(f: Form, update: Boolean): MockResponse {
        val old = if (update) sectionList.find { it.id == f.int("sectionId") } ?: return fail(1, "Section not found") else null
        if (old != null && f.differs("school_id", old.schoolId)) return fail(1, "Section not found in that school")
        val schoolId = old?.schoolId ?: f.int("school_id")?.takeIf { id -> schoolList.any { it.id == id } }
            ?: return fail(1, "School not found")
        val section = Section(old?.id ?: ++seq[2], f["name"] ?: old?.name, f["yearStart"] ?: old?.yearStart,
            f["yearEnd"] ?: old?.yearEnd, f["level"] ?: old?.level, f["degree"] ?: old?.degree, schoolId,
            f.int("user_id") ?: old?.userId)
        put(sectionList, section) { it.id == section.id }
        return ok("section", section, if (update) "Section updated" else "Section added")
    }

    private fun saveStudent(f: Form, update: Boolean): MockResponse {
        val old = if (update) studentList.find { it.id == f.int("id") } ?: return fail(1, "Student not found") else null
        if (old != null && (f.differs("schoolId", old.schoolId) || f.differs("sectionId", old.sectionId)))
            return fail(1, "Student not found in that section")
        val section = if (old != null) null else sectionList.find { it.id == f.int("sectionId") && it.schoolId == f.int("schoolId") }
            ?: return fail(1, "Section not found")
        val student = Student(old?.id ?: ++seq[3], f["firstname"] ?: old?.firstname, f["lastname"] ?: old?.lastname,
            f["middlename"] ?: old?.middlename, store(f.file) ?: old?.photo, old?.schoolId ?: section!!.schoolId,
            old?.sectionId ?: section!!.id, f.int("user_id") ?: old?.userId)
        put(studentList, student) { it.id == student.id }
        return ok("student", student, if (update) "Student updated" else "Student added")
    }

    private fun delete(kind: String, id: Int?, url: HttpUrl): MockResponse = when (kind) {
        "school" -> if (schoolList.removeAll { it.id == id }) {
            sectionList.removeAll { it.schoolId == id }
            studentList.removeAll { it.schoolId == id }
            ok(message = "School deleted")
        } else fail(1, "School not found")
        "section" -> if (sectionList.removeAll {
                it.id == id && (url.queryParameter("schoolId") == null || it.schoolId == url.int("schoolId")) }) {
            studentList.removeAll { it.sectionId == id }
            ok(message = "Section deleted")
        } else fail(1, "Section not found")
        else -> if (studentList.removeAll {
                it.id == id && it.schoolId == url.int("schoolId") && it.sectionId == url.int("sectionId") })
            ok(message = "Student deleted") else fail(1, "Student not found")
    }

    /** Keeps an uploaded file and returns its stored path, or null when there is none. */
    private fun store(file: Upload?): String? {
        file ?: return null
        val path = "/uploads/${++seq[4]}_${file.name.replace(Regex("[^A-Za-z0-9._-]"), "_")}"
        uploadMap[path] = file
        return path
    }

    private fun <T> put(list: MutableList<T>, item: T, same: (T) -> Boolean) {
        val i = list.indexOfFirst(same)
        if (i >= 0) list[i] = item else list += item
    }

    private fun matches(name: String?, url: HttpUrl) =
        (name ?: "").contains(url.queryParameter("name") ?: "", ignoreCase = true)

    private fun <T> page(list: List<T>, url: HttpUrl): List<T> =
        list.drop(url.int("offset")?.coerceAtLeast(0) ?: 0).take(url.int("limit")?.coerceAtLeast(0) ?: 10)

    private fun HttpUrl.int(name: String) = queryParameter(name)?.trim()?.toIntOrNull()

    private fun form(r: RecordedRequest) = Form(r.body.clone().readUtf8().split('&').filter { it.isNotEmpty() }
        .associate { val kv = it.split('=', limit = 2); decode(kv[0]) to decode(kv.getOrElse(1) { "" }) })

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun multipart(r: RecordedRequest): Form {
        val boundary = r.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary") ?: return Form(emptyMap())
        val fields = mutableMapOf<String, String>()
        var file: Upload? = null
        MultipartReader(r.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: continue
                val name = Regex("""(?:^|;)\s*name="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: continue
                val filename = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                if (filename == null) fields[name] = part.body.readUtf8()
                else if (name == "file") file = Upload(filename, part.body.readByteArray(),
                    part.headers["Content-Type"] ?: "application/octet-stream")
            }
        }
        return Form(fields, file)
    }

    private fun ok(key: String? = null, payload: Any? = null, message: String = "Success") =
        json(linkedMapOf<String, Any?>("data" to Base(0, false, message)).apply { if (key != null) put(key, payload) })

    private fun fail(code: Int, message: String) = json(mapOf("data" to Base(code, true, message)))

    private fun json(body: Any) =
        MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    private fun notFound() = MockResponse().setResponseCode(404).setBody("Not found")
}
