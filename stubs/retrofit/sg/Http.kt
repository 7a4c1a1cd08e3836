// Stand-in for Retrofit's HTTP annotations under their obfuscated names: sg.o_2 is @POST and
// sg.a_2 is @Body; they are the real annotations, so real Retrofit reads ApiService.
package sg

typealias o_2 = retrofit2.http.POST

typealias a_2 = retrofit2.http.Body
