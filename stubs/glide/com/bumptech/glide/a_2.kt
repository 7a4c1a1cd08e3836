// Stand-in for Glide under its obfuscated class name a_2 (f = with, c = getRetriever).
package com.bumptech.glide

typealias a_2 = Glide
