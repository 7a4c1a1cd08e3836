// Stand-in for Retrofit's BuiltInConverters (obfuscated og.a_2), which the app lists first among
// its converter factories. The real Retrofit.Builder always puts its own built-in converters
// first, so og.o_2 leaves this entry to it and hands only the app's other factories on.
package og

import retrofit2.Converter

class a_2 : Converter.Factory()
