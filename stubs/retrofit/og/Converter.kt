// Stand-in for Retrofit's Converter (obfuscated og.d_2): the real interface.
package og

typealias d_2<F, T> = retrofit2.Converter<F, T>
