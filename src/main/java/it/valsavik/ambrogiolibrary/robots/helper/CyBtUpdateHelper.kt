/*
 * Checks over a Bluetooth link whether the robot's Bluetooth module firmware is current and, if
 * not, uploads the firmware files bundled in the app's assets. updateBluetooth reads version info,
 * the robot config and device info through one client channel, then maps each outcome to a
 * CyBtUpdateStatus. It calls writeFile for each missing or damaged file. forceUpdate separately
 * sends the command that starts the device update.
 */
package it.valsavik.ambrogiolibrary.robots.helper

import android.content.Context

import com.zaldetec.valdalor.commons.definitions.protocols.am4000.robot4000.v3.defs.Hardware
import com.zaldetec.valdalor.commons.definitions.protocols.am4000.robot4000.v3.protocols.v5.Backend

import it.valsavik.ambrogiolibrary.communication.BtClient
import it.valsavik.ambrogiolibrary.communication.Client
import it.valsavik.ambrogiolibrary.programmers.ProgramID
import it.valsavik.ambrogiolibrary.robots.FilesystemUtils
import it.valsavik.ambrogiolibrary.robots.asText
import it.valsavik.ambrogiolibrary.robots.RobotUtils
import it.valsavik.ambrogiolibrary.robots.filesystem.AmbrogioFile

class CyBtUpdateHelper(
    val context: Context,
    val btClient: BtClient
) {
    companion object {
        const val CYBT_ASSETS_PATH = "cybt/"
        /**
         * A device revision at or above this counts as up to date.
         */
        const val MIN_CYBT_REQUIRED_REVISION = 59230

        @Suppress("SpellCheckingInspection")
        val CyBtFiles = listOf("CYBTM001.HEX", "CYBTA002.HEX")

        @Throws(IllegalAccessException::class, InstantiationException::class)
        fun forceUpdate(btClient: BtClient) {
            // With no open channel this returns quietly, so the caller gets no sign of failure.
            val client = btClient.communicationChannel ?: return
            // Starts the update from the second file in CyBtFiles, and the command's result is
            // discarded.
            client.command(Backend.StartDeviceUpdate(CyBtFiles[1].asText(12), 100, (-32768).toShort()), 5)
        }
    }

    fun updateBluetooth(): CyBtUpdateStatus {
        try {
            val client = btClient.communicationChannel ?: return CyBtUpdateStatus.Error
            val versionInfo = RobotUtils.getVersionInfo(client, 4)
            // Variant 1 is reported as an error rather than as not supported.
            if (versionInfo.programVariant == 1) return CyBtUpdateStatus.Error
            if (versionInfo.programId !in ProgramID.ROBOT4000_IDS) return CyBtUpdateStatus.NotSupported
            if (versionInfo.hardwareId != Hardware.HARDWARE_ID_AM4000_FM3_CYBT343026) return CyBtUpdateStatus.NotSupported

            val backend = BackendHelper(client)
            val config = backend.readRobotConfig()
            // A null config also counts as not supported.
            if (config?.isBleTransmitterUpdateSupported != true) return CyBtUpdateStatus.NotSupported

            val deviceInfo = backend.readDeviceInfo((-0x8000).toShort()) ?: return CyBtUpdateStatus.Error
            // For example, revision 59230 returns AlreadyUpdated, while 59229 goes on to the
            // upload.
            if (versionInfo.hardwareId == Hardware.HARDWARE_ID_AM4000_FM3_CYBT343026 && deviceInfo.revision >= MIN_CYBT_REQUIRED_REVISION) {
                return CyBtUpdateStatus.AlreadyUpdated
            } else {
                // Upload only the files that are missing or damaged on the robot
                for (fileName in CyBtFiles) {
                    val file = FilesystemUtils.getFileInfo(client, fileName)
                    // Files that are present and readable are skipped, and the first failed write
                    // ends the loop with earlier uploads left in place.
                    if ((file is AmbrogioFile.FileNotFound
                                || file is AmbrogioFile.FileCorruptedError
                                || file is AmbrogioFile.FileSystemError)
                        && !writeFile(client, fileName)
                    ) {
                        return CyBtUpdateStatus.Error
                    }
                }
                // Reported even when no file needed writing.
                return CyBtUpdateStatus.Updated
            }
        } catch (e: Exception) {
            return CyBtUpdateStatus.Error
        }
    }

    private fun writeFile(client: Client, filename: String): Boolean {
        return try {
            // Opens the asset at, for example, cybt/CYBTM001.HEX.
            val inputStream = context.assets.open("$CYBT_ASSETS_PATH$filename")
            FilesystemUtils.writeFile(client, filename, inputStream)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
