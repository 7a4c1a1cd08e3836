// Alias of OkHttp's Call (te.e_2) under the recovered name app.net.HttpCall.
package app.net

typealias HttpCall = te.e_2
