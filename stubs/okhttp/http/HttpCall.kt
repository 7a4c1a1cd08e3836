// Alias of OkHttp's Call (te.e_2) under the recovered name http.HttpCall.
package http

typealias HttpCall = te.e_2
