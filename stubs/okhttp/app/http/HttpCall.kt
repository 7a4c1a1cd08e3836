// Alias of OkHttp's Call (te.e_2) under the recovered name app.http.HttpCall.
package app.http

typealias HttpCall = te.e_2
