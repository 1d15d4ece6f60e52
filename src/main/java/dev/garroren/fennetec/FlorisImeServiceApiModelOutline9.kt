/*
 * Wraps three platform calls with fixed trailing arguments: a signing-certificate check with type
 * 0, an input-method switch passing false, and a show request with flag 0.
 */
package dev.garroren.fennetec

import android.content.pm.PackageManager

object FlorisImeServiceApiModelOutline9 {
    fun hasSigningCertificate(manager: PackageManager, s: String, bs: ByteArray): Boolean = manager.hasSigningCertificate(s, bs, 0)

    fun switchToNextInputMethod(service: FlorisImeService): Boolean = service.switchToNextInputMethod(false)

    fun requestShowSelf(service: FlorisImeService) = service.requestShowSelf(0)
}
