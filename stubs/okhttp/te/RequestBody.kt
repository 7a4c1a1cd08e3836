// Stand-in for OkHttp's RequestBody (obfuscated te.b0_2): the real class, so the app's FormBody
// bodies go straight to Retrofit.
package te

typealias b0_2 = okhttp3.RequestBody
