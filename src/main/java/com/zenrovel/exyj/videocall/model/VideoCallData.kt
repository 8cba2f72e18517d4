/*
 * Immutable holder for a call's room id, user id, SDK app id and signature.
 */
package com.zenrovel.exyj.videocall.model

data class VideoCallData(
  val roomId: Int,
  val userId: String,
  val sdkAppId: Int,
  val userSig: String
)
