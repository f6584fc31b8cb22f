package com.intellij.cwm.plugin.common.control

/** The colours that tell users apart: each user gets a bucket of its own while buckets last. */
object CodeWithMeColors {
  const val BUCKET_COUNT: Int = 8

  /** The bucket that the user's name points at, or the next free one after it; when all are taken, the name's. */
  fun calculateColorBucketForUser(userName: String, occupiedBuckets: Collection<Int>): Int {
    val preferred = Math.floorMod(userName.hashCode(), BUCKET_COUNT)
    return (0 until BUCKET_COUNT).map { (preferred + it) % BUCKET_COUNT }.firstOrNull { it !in occupiedBuckets } ?: preferred
  }
}
