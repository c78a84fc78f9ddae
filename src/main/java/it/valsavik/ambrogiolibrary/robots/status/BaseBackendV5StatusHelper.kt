/*
 * Maps backend protocol state and message codes to UI mower statuses, inside a stateless
 * singleton. Each update method reads an integer from the incoming Backend object and resolves a
 * command list. It then picks a UiMowerStatus subtype with its string resources, and any code it
 * does not handle returns the passed-in status unchanged. Both command builders return null here,
 * so every status built carries the current status's commands.
 */
package it.valsavik.ambrogiolibrary.robots.status

import com.zaldetec.valdalor.commons.definitions.protocols.am4000.robot4000.v3.protocols.v5.Backend
import it.valsavik.ambrogiolibrary.R
import it.valsavik.ambrogiolibrary.robots.interfaces.IMowerMethodInterface

object BaseBackendV5StatusHelper : BackendStatusHelper<Any, Backend.State, Backend.Message> {
    override fun updateState(
        currentStatus: UiMowerStatus,
        mower: Any,
        state: Backend.State,
        forHome: Boolean,
        hasBaseStation: Boolean
    ): UiMowerStatus {

        // The state argument becomes an Int before matching, so codes such as 0, 6, 7, 8 or
        // anything above 9 fall to the else branch.
        val stateCode = state.stateArg.toInt()

        // getCommands always returns null in this object, so the elvis keeps
        // currentStatus.commands; for example, a pause status moving to code 4 keeps the pause
        // commands.
        val commands = getCommands(
            stateCode,
            mower,
            forHome,
            hasBaseStation
        ) ?: currentStatus.commands

        // Map the backend state code to the UI status; unknown codes keep the current status
        return when (stateCode) {
            // Charge-only takes no command list, so code 1 drops whatever commands the current
            // status held.
            1 -> UiMowerStatus.UiChargeOnly(R.string.charge_only)
            2 -> UiMowerStatus.UiChargeAuto(R.string.robot_status_charge, commands)
            3 -> UiMowerStatus.UiChargePause(
                R.string.robot_status_pause_while_charging,
                commands
            )
            4 -> UiMowerStatus.UiWork(R.string.robot_status_work, commands)
            5 -> UiMowerStatus.UiPause(R.string.robot_status_pause, commands)
            9 -> UiMowerStatus.UiWorkStandBy(R.string.robot_work_standby, commands)

            else -> currentStatus
        }
    }

    override fun updateStateByMessage(
        currentStatus: UiMowerStatus,
        mower: Any,
        detailedState: Backend.Message,
        forHome: Boolean,
        hasBaseStation: Boolean
    ): UiMowerStatus {

        // Message codes are numbered separately from state codes: message 1 means work, while
        // state 1 means charge-only.
        val state = detailedState.messageArg.toInt()
        System.out.println("UPdate MEssage -> $state")
        val commands = getCommandsByMessage(
            state,
            mower,
            forHome,
            hasBaseStation
        ) ?: currentStatus.commands

        // Map the backend message code to the UI status; unknown codes keep the current status
        return when (state) {
            1 -> UiMowerStatus.UiWork(R.string.robot_status_work,commands)
            // Pairs the pause label with a low-battery detail string.
            2 -> UiMowerStatus.UiLowBattery(
                R.string.robot_status_pause,
                R.string.low_battery,
                commands
            )
            3 -> UiMowerStatus.UiWorkDone(R.string.robot_status_area_done,commands)
            5 -> UiMowerStatus.UiNoSignal(R.string.robot_status_work,R.string.no_signal,commands)
            6 -> UiMowerStatus.UiRaining(
                R.string.robot_status_goto_station,
                R.string.robot_status_raining,
                commands
            )
            // Uses an empty detail string, while raining shares the same primary label with a
            // raining detail.
            7 -> UiMowerStatus.UiGoingToCharge(
                R.string.robot_status_goto_station,
                R.string.empty_string,
                commands
            )
            8 -> UiMowerStatus.UiGoingToArea(R.string.robot_status_goto_area, commands)
            9 -> UiMowerStatus.UiBorderCut(R.string.robot_status_border_cut,commands)
            // Codes 3 and 11 both yield UiWorkDone, but with different labels.
            11 -> UiMowerStatus.UiWorkDone(R.string.robot_status_done,commands)
            else -> currentStatus
        }
    }

    override fun getCommands(
        statusCode: Int,
        mower: Any,
        home: Boolean,
        hasBaseStation: Boolean
    ): List<IMowerMethodInterface.Command<Any>>? = null

    override fun getCommandsByMessage(
        statusCode: Int,
        mower: Any,
        home: Boolean,
        hasBaseStation: Boolean
    ): List<IMowerMethodInterface.Command<Any>>? = null

    /**
     * Returns a new empty mutable list on each call.
     */
    override fun buildHomeCommand(mower: Any): List<IMowerMethodInterface.Command<Any>> = mutableListOf()

}
