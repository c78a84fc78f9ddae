/*
 * Talks to a robot through a Client to tell whether it is in bootloader mode and to read its
 * program id and revision. Each check polls first and then reads version info through RobotUtils.
 * The client's service byte chooses the target: 128 is set before the boot checks, and recognize
 * switches to 255 while reading the image id, then back to 128. isInBoot stores the id it reads in
 * mProgramid, which programId exposes.
 */
package it.valsavik.ambrogiolibrary.programmers.memory

import android.content.Context

import com.zaldetec.valdalor.commons.definitions.protocols.am2000.common.protocols.Boot
import com.zaldetec.valdalor.commons.definitions.protocols.am2000.common.protocols.Protocol

import it.valsavik.ambrogiolibrary.communication.Client
import it.valsavik.ambrogiolibrary.programmers.Programmer
import it.valsavik.ambrogiolibrary.programmers.SRecordImage
import it.valsavik.ambrogiolibrary.robots.RobotUtils
import it.valsavik.ambrogiolibrary.robots.programmers.VersionInfo

import timber.log.Timber

class RobotRecognizer(client: Client, context: Context) : Programmer(client, context) {
	/**
	 * Holds 0 until isInBoot gets a poll answer; after that it is the last id read.
	 */
	private var mProgramid = 0;
	val programId : Int
		get() = mProgramid;


	companion object {
		private const val TAG: String = "RCN"
	}

	// Program ids reported while the robot is in bootloader mode
	private val bootids = listOf(0xC2)

	/**
	 * Sets service 128 and polls with 5 tries; only if the poll succeeds does it read the id. It
	 * returns true only when that id equals 0xC2.
	 */
	fun isInBoot(id: ByteArray): Boolean {
		var isInBoot = false
		client.service = 128.toByte()

		if (poll(5)) {
			mProgramid = getVersion(5).programId
			if (mProgramid == bootids[0]) {
				println("Carica il kernel")
				Timber.tag(TAG).d("L'id %X è presente nella lista dei boot", mProgramid)
				isInBoot = true
			} else {
				Timber.tag(TAG).d("L'id %X non è presente nella lista dei boot", mProgramid)
			}
		}
		Timber.tag(TAG).d("programid = 0x%02x", mProgramid)
		return isInBoot
	}

	override fun getVersion(): VersionInfo {
		return getVersion(1)
	}

	override fun getVersion(retry: Int): VersionInfo {
		return RobotUtils.getVersionInfo(client, retry)
	}

	/**
	 * Returns 0 when the reported id is a boot id, otherwise the version's revision.
	 */
	fun getRevision(): Int {
		val version = getVersion(5)

		return if (bootids.contains(version.programId)) {
			0
		} else {
			version.revision
		}
	}

	override fun runApplication(): Boolean {
		val resp = client.command(Boot.Run(), 5)
		if (resp is Boot.Run) {
			// Succeeds only when the result is 1; a null result or another reply type gives false.
			return resp.resultRep?.toInt() == 1
		}
		return false
	}

	override fun poll(retry: Int): Boolean {
		val resp = client.command(Protocol.Poll(), retry)
		if (resp is Protocol.Poll) {
			// Succeeds only when the reply byte reads as -1; a null value or another reply type
			// gives false.
			return resp.okRep?.toInt() == -1
		}
		return false
	}

	/**
	 * Resets, then loads the named kernel; the kernel must answer with id 0xC4. It then reads the
	 * program id under service 255, restores service 128, resets and polls. A return of 0 means
	 * the kernel step failed.
	 */
	private fun recognize(kernel: String): Int {
		// reset programmer
		reset(5)
		// reset id
		var imageProgramId = 0

		if (loadKernel(SRecordImage(mFirmwareManager.loadKernel(kernel))) && pollAndCheckId(0xC4)) {
			// exit from bootloader mode
			client.service = 255.toByte()
			val version = getVersion(5)
			imageProgramId = version.programId

			client.service = 128.toByte()
			reset(5)
			poll(5)
		}
		return imageProgramId
	}

}
