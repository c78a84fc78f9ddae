/*
 * Runs an over-the-air update of a BLE transmitter on the robot and reports its course as a cold
 * flow of TransmitterUiState values. update() first checks the robot config and the device
 * revision, then makes sure the image file is on the robot's filesystem, uploading it from app
 * assets through writeFile() if it is not. It then sends a start command and polls the device
 * update status every two seconds, mapping each status code to a state until a terminal one. The
 * client's timeout is raised to 20.0 while polling and restored when polling ends.
 */
package com.valdalor.mowercontrollerlibrary.mower.transmitterhelper

import android.content.Context

import com.valdalor.mowercontrollerlibrary.mower.controllers.BaseBackendController
import com.valdalor.mowercontrollerlibrary.mower.transmitterhelper.TransmitterUiState.DeviceNotFoundError
import com.valdalor.mowercontrollerlibrary.mower.transmitterhelper.TransmitterUiState.Done
import com.valdalor.mowercontrollerlibrary.mower.transmitterhelper.TransmitterUiState.Error
import com.valdalor.mowercontrollerlibrary.mower.transmitterhelper.TransmitterUiState.InProgress
import com.valdalor.mowercontrollerlibrary.mower.transmitterhelper.TransmitterUiState.LowBatteryError
import com.valdalor.mowercontrollerlibrary.mower.transmitterhelper.TransmitterUiState.MowerNeedToBeUpdated
import com.valdalor.mowercontrollerlibrary.mower.transmitterhelper.TransmitterUiState.ScanInProgress
import com.valdalor.mowercontrollerlibrary.mower.transmitterhelper.TransmitterUiState.WriteError
import com.zaldetec.valdalor.commons.definitions.protocols.am4000.robot4000.v3.defs.Hardware
import com.zaldetec.valdalor.commons.definitions.protocols.am4000.robot4000.v3.protocols.v5.Backend

import it.valsavik.ambrogiolibrary.communication.Client
import it.valsavik.ambrogiolibrary.robots.FilesystemUtils
import it.valsavik.ambrogiolibrary.robots.RobotUtils
import it.valsavik.ambrogiolibrary.robots.asText
import it.valsavik.ambrogiolibrary.robots.filesystem.AmbrogioFile.FileCorruptedError
import it.valsavik.ambrogiolibrary.robots.filesystem.AmbrogioFile.FileInfo
import it.valsavik.ambrogiolibrary.robots.filesystem.AmbrogioFile.FileNotFound
import it.valsavik.ambrogiolibrary.robots.filesystem.AmbrogioFile.FileSystemError

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import timber.log.Timber

class TransmitterUpdaterImpl(
    val context: Context,
    val client: Client,
    val programId: Int,
    val controller: BaseBackendController<*>,
) : TransmitterUpdateHelper {
    /**
     * Nothing runs until the flow is collected. Every path emits InProgress first and ends after
     * one terminal state: MowerNeedToBeUpdated, Error, WriteError, LowBatteryError,
     * DeviceNotFoundError or Done.
     */
    override suspend fun update(): Flow<TransmitterUiState> = flow {
        emit(InProgress())
        // Comparing with true treats a null robotCfg, or a null flag, as unsupported.
        if (controller.robotCfg?.isBleTransmitterUpdateSupported != true) {
            emit(MowerNeedToBeUpdated)
            return@flow
        }

        val deviceInfo = controller.robot.readDeviceInfo(0x8000.toShort())
        // A null device info ends the flow with Error before any file or update command is sent.
        if (deviceInfo == null) {
            emit(Error)
            return@flow
        }

        val am4000Version = RobotUtils.getVersionInfo(client, 4)
        // The revision gate applies only to this hardware id; other hardware passes at any
        // revision. For example, revision 59229 is below 59230 and yields MowerNeedToBeUpdated.
        if (am4000Version.hardwareId == Hardware.HARDWARE_ID_AM4000_FM3_CYBT343026 &&
            deviceInfo.revision < MIN_CYBT_REQUIRED_REVISION
        ) {
            emit(MowerNeedToBeUpdated)
            return@flow
        }

        var fileInfo = FilesystemUtils.getFileInfo(client, TRANSMITTER_BLE_FILE_NAME)
        // The image is uploaded from assets only when it is missing, corrupted or unreadable. A
        // valid file already on the robot is reused as is. After an upload its info is read again.
        if (fileInfo is FileNotFound || fileInfo is FileCorruptedError || fileInfo is FileSystemError) {
            if (!writeFile()) {
                emit(WriteError)
                return@flow
            }
            fileInfo = FilesystemUtils.getFileInfo(client, TRANSMITTER_BLE_FILE_NAME)
        } else {
            emit(InProgress())
        }

        // The file name goes through asText(12) and is sent with 5 as the command's second
        // argument. The safe cast gives null when the reply is of another type.
        val startUpdateResp = client.command(
            Backend.StartDeviceUpdate(TRANSMITTER_BLE_FILE_NAME.asText(12), 0, 0x8001.toShort()),
            5
        ) as? Backend.StartDeviceUpdate

        // A result of 2 ends with LowBatteryError and 0 ends with Error. Any other value, or a
        // null reply, goes on to polling.
        if (startUpdateResp?.resultRep == 2.toByte()) {
            emit(LowBatteryError)
            return@flow
        }
        if (startUpdateResp?.resultRep == 0.toByte()) {
            emit(Error)
            return@flow
        }

        // Saved so that the finally block can put back the caller's timeout after polling.
        val timeoutCurrentValue = client.timeout
        // Progress is measured against the image size without its trailing CRC
        val fileSize = (fileInfo as FileInfo).size - CRC_SIZE
        client.timeout = 20.0

        // Poll the update status until it ends
        try {
            while (true) {
                try {
                    // A missing reply, or one of another type, throws here. The generic catch
                    // below turns that into Error and stops polling.
                    val updateInfoResp = client.command(Backend.GetDeviceUpdateInfo(), 5) as? Backend.GetDeviceUpdateInfo ?: throw Exception()

                    // Statuses 1, 3, 5 and 6, and unknown codes, are only logged, and polling goes
                    // on. Status 2 emits ScanInProgress and 4 emits progress; both keep polling.
                    // Status 7 ends with Done, 8 with DeviceNotFoundError, and 9, 10 and 11 with
                    // Error.
                    when (updateInfoResp.statusRep?.toInt()) {
                        1 -> {
                            when (updateInfoResp.detailRep) {
                                257 -> {
                                    Timber.tag("TX UPDATE").d("Reconnect")
                                }

                                256 -> {
                                    Timber.tag("TX UPDATE").d("Reset")
                                }

                                255 -> {
                                    Timber.tag("TX UPDATE").d("Connect")
                                }

                                else -> {
                                    Timber.tag("TX UPDATE").d("Wait (${updateInfoResp.detailRep})")
                                }
                            }
                        }

                        2 -> {
                            Timber.tag("TX UPDATE").d("Scan (${updateInfoResp.detailRep})")
                            emit(ScanInProgress)
                        }

                        3 -> {
                            Timber.tag("TX UPDATE").d("Erase (${updateInfoResp.detailRep})")
                        }

                        4 -> {
                            // detailRep is the number of bytes transferred so far. Integer
                            // division gives a whole percent: 498 bytes of a 996-byte payload
                            // gives 49800 / 996 = 50. A null detailRep throws here and ends the
                            // flow with Error.
                            val progress = updateInfoResp.detailRep!!.toInt() * 100 / fileSize
                            emit(InProgress(progress, true))
                            Timber.tag("TX UPDATE").d("Transfer (${updateInfoResp.detailRep} bytes)")
                        }

                        6 -> {
                            Timber.tag("TX UPDATE").d("Verify")
                        }

                        7 -> {
                            Timber.tag("TX UPDATE").d("Done")
                            emit(Done)
                            break
                        }

                        5 -> {
                            Timber.tag("TX UPDATE").d("Run")
                        }

                        8 -> {
                            Timber.tag("TX UPDATE").d("Not Found Error (${updateInfoResp.detailRep})")
                            emit(DeviceNotFoundError)
                            break
                        }

                        9 -> {
                            Timber.tag("TX UPDATE").d("Image Error (${updateInfoResp.detailRep})")
                            emit(Error)
                            break
                        }

                        11 -> {
                            Timber.tag("TX UPDATE").d("Connection Failed (${updateInfoResp.detailRep})")
                            emit(Error)
                            break
                        }

                        10 -> {
                            Timber.tag("TX UPDATE").d("Fail (${updateInfoResp.detailRep})")
                            emit(Error)
                            break
                        }

                        else -> {
                            Timber.tag("TX UPDATE").d("Unknown ${updateInfoResp.statusRep}, ${updateInfoResp.detailRep}")
                        }
                    }
                } catch (e: CancellationException) {
                    // A cancelled collector is not sent anything more.
                    throw e
                } catch (e: Exception) {
                    // Any failure other than cancellation ends polling with a single Error.
                    e.printStackTrace()
                    emit(Error)
                    break
                }
                // Each loop pass waits two seconds between status requests. Terminal statuses
                // break out before this wait.
                delay(2_000L)
            }
        } finally {
            // Restored however polling ends, cancellation included.
            client.timeout = timeoutCurrentValue
        }
    }

    /**
     * Copies the bundled asset at TRANSMITTER_ASSETS_PATH plus TRANSMITTER_BLE_FILE_NAME to the
     * robot under the same name. Returns true only when FilesystemUtils.writeFile reports success.
     * Any exception, including a missing asset, is printed and gives false.
     */
    private fun writeFile(): Boolean {
        var result = false
        try {
            val istream = context.assets.open("$TRANSMITTER_ASSETS_PATH$TRANSMITTER_BLE_FILE_NAME")
            result = FilesystemUtils.writeFile(client, TRANSMITTER_BLE_FILE_NAME, istream)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    companion object {
        /**
         * Used both as the asset file name and as the name on the robot's filesystem, so the two
         * always match.
         */
        const val TRANSMITTER_BLE_FILE_NAME = "BLE11211.OTA"
        const val TRANSMITTER_ASSETS_PATH = "tx4000/"
        /**
         * Subtracted from the reported file size so that transfer progress counts only the image
         * bytes.
         */
        const val CRC_SIZE = 4
        /**
         * Lowest device revision accepted for CYBT343026 hardware. Lower revisions stop the update
         * with MowerNeedToBeUpdated.
         */
        const val MIN_CYBT_REQUIRED_REVISION = 59230
    }
}
