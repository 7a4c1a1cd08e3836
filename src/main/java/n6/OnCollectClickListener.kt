package n6

/** Told when the sentence at a list position was taken out of the favourites. */
fun interface OnCollectClickListener {
    fun onClick(position: Int)
}
