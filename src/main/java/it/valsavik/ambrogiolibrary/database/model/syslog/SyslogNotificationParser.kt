/*
 * Turns an ordered list of robot syslog protocol notifications into app data in three ways:
 * parseAndInsert writes rows to SQLite through insertStm, parseAddToList appends BaseSyslog
 * objects to a caller's list, and parseAsEvent builds a Syslog_2 report of events with sub-events
 * and aggregated statistics. All three walk the list once, front to back. A Datetime notification
 * anchors the clock through the shared datetime and timestamp fields that getTimeOffset reads, a
 * Start supplies the area index, and Measures supplies the latest measurements. Each parse resets
 * the anchor first, so two parses on one instance at the same time would share it. Companion
 * functions read stored rows back into State and error objects.
 */
package it.valsavik.ambrogiolibrary.database.model.syslog

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.valdalor.syslogreport.model.Syslog.BaseStats
import com.valdalor.syslogreport.model.Syslog.Event
import com.valdalor.syslogreport.model.Syslog.GenericMotorStats
import com.valdalor.syslogreport.model.Syslog.GsmStats
import com.valdalor.syslogreport.model.Syslog.MotorInfo
import com.valdalor.syslogreport.model.Syslog.MotorsStopFlags
import com.valdalor.syslogreport.model.Syslog.SignalStats
import com.valdalor.syslogreport.model.Syslog.Stats
import com.valdalor.syslogreport.model.Syslog.Syslog_2
import com.zaldetec.valdalor.commons.definitions.protocols.ProtocolObj.ProtocolNotification
import com.zaldetec.valdalor.commons.definitions.protocols.am4000.robot4000.v3.protocols.Syslog
import com.zaldetec.valdalor.commons.definitions.protocols.am4000.robot4000.v3.protocols.SyslogServer
import timber.log.Timber
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * db and recordId are read only by parseAndInsert, which returns at once if either is null;
 * parseAddToList and parseAsEvent work without them, so the no-argument form serves those two.
 */
class SyslogNotificationParser(private val db: SQLiteDatabase? = null, private val recordId: String? = null) {

    /**
     * Formatters for the date and time halves of the debug line written when parseAndInsert meets
     * a Datetime; they follow the device's default locale.
     */
    private val mDf = DateFormat.getDateInstance(DateFormat.MEDIUM)
    private val mTf = DateFormat.getTimeInstance(DateFormat.MEDIUM)

    /**
     * Clock anchor from the latest Datetime: datetime is absolute seconds, which normalizeDate
     * multiplies by 1000 and adds to 1 Jan 2000, and timestamp is the device counter at that
     * moment, which getTimeOffset treats as milliseconds. Each parse resets both to zero, so a
     * time seen before the first Datetime comes out as the raw counter divided by 1000, for
     * example 12345 becomes 12.
     */
    private var datetime: Long = 0
    private var timestamp: Long = 0

    /**
     * Writes each notification that maps to a State, Failure or FailedCharge row, dispatching on
     * the numeric code and casting to the matching Syslog type. If a code's object is not of that
     * type, ClassCastException leaves this method, because nothing here catches it. Separate
     * counters give each row its running index within this call.
     */
    fun parseAndInsert(notifications: List<ProtocolNotification>) {

        // Without a database and a record id there is nowhere to write, so the whole list is
        // ignored.
        if (db == null || recordId == null)
            return

        // Resets the anchor so that a Datetime from an earlier call cannot shift the times in this
        // list.
        datetime = 0
        timestamp = 0

        // A state-5 row held back until the next Start supplies its time and area. A second state
        // 5 that arrives before any Start replaces the one held.
        var tempState: State? = null
        // Byte code of the last State accepted, used to drop a State that repeats the one right
        // before it; -1 means no previous State.
        var lastState: Byte = -1

        // Latest Start seen. Its areaIndex labels later rows, and -1 is used while no Start has
        // arrived.
        var start: Start? = null
        // Running indexes for State, Failure and FailedCharge rows. Each advances only when a row
        // of its kind is built, so skipped notifications leave no gap in the numbering.
        var currentState = 0
        var currentError = 0
        var currentFailCharge = 0

        // Latest Measures values, attached to every later State row until the next Measures
        // replaces them; null before the first.
        var measure: Measure? = null

        for (ntf in notifications) {

            // Any notification other than a State breaks a run, so the repeat check below only
            // drops back-to-back duplicates. State 2 then State 2 writes one row; State 2,
            // Measures, State 2 writes two.
            if (ntf.code.toInt() != 38)
                lastState = -1

            when (ntf.code.toInt()) {

                // Re-anchors the clock; later timestamps are converted relative to this pair.
                34 -> {
                    val dateTime = ntf as Syslog.Datetime
                    datetime = dateTime.datetimeArg.toLong()
                    timestamp = dateTime.timestampArg.toLong()
                    // Debug-logs the new anchor as a local date and time, passing the value to
                    // normalizeDate in milliseconds.
                    Timber.tag(TAG).d(
                        "New Date" + mDf.format(normalizeDate(datetime * 1000)) + " - " + mTf.format(
                            normalizeDate(datetime * 1000)
                        )
                    )
                }

                // Measures writes nothing itself; it only replaces the snapshot that later rows
                // carry.
                35 -> {
                    val measures = ntf as Syslog.Measures
                    measure = Measure(
                        measures.batteryArg,
                        measures.left_motor_temperatureArg,
                        measures.right_motor_temperatureArg,
                        measures.blade_motor_temperatureArg,
                        measures.left_driver_temperatureArg,
                        measures.right_driver_temperatureArg,
                        measures.blade_driver_temperatureArg
                    )
                }

                // Shutdown is stored as a State row with code 0, in the current Start's area.
                36 -> {
                    var area = start?.areaIndex ?: -1
                    val shutdown = ntf as Syslog.Shutdown
                    var s = State(currentState, getTimeOffset(shutdown.timestampArg.toLong()).toInt(), 0, area, measure)
                    // insertStm receives the constructor's db and recordId, both checked as
                    // non-null at the top.
                    s.insertStm(db, recordId)
                    currentState++
                }

                38 -> {
                    var area = start?.areaIndex ?: -1
                    val state = ntf as Syslog.State

                    // Codes listed in INVALID_SYSLOG_STATEs, and a code equal to the previous
                    // State's, are skipped; continue also skips the currentState increment.
                    // Otherwise the code is remembered for the next comparison.
                    if (state.state_codeArg.toInt() in INVALID_SYSLOG_STATEs || state.state_codeArg.toByte() == lastState)
                        continue else lastState = state.state_codeArg.toByte()

                    // State 5 is not written yet. It is kept with area -1 and written by the next
                    // Start, which sets its time and area. Its index is taken now, so rows written
                    // in the meantime get later indexes.
                    if (state.state_codeArg.toInt() == 5) {
                        tempState = State(
                            currentState,
                            getTimeOffset(state.timestampArg.toLong()).toInt(),
                            state.state_codeArg.toInt(),
                            -1,
                            measure
                        )
                    } else if (state.state_codeArg.toInt() == 8) {
                        // State 8 is written at once with area -1, whatever Start is active.
                        State(currentState, getTimeOffset(state.timestampArg.toLong()).toInt(), state.state_codeArg.toInt(), -1, measure).insertStm(
                            db,
                            recordId
                        )
                    } else {
                        // Any other accepted state is written with the current Start's area, or -1
                        // before any Start.
                        var s = State(currentState, getTimeOffset(state.timestampArg.toLong()).toInt(), state.state_codeArg.toInt(), area, measure)

                        s.insertStm(db, recordId)
                    }
                    // Runs for all three branches, including the deferred state 5.
                    currentState++
                }

                // Rain becomes a State row: code 9999 when detectArg is non-zero, 9998 otherwise,
                // in the current area.
                41 -> {
                    var area = start?.areaIndex ?: -1
                    val rain = ntf as Syslog.Rain
                    var type = if (rain.detectArg.toInt() != 0) 9999 else 9998
                    var s = State(currentState, getTimeOffset(rain.timestampArg.toLong()).toInt(), type, area, measure)
                    s.insertStm(db, recordId)
                    currentState++
                }

                // Start records the area for later rows. If a state-5 row is waiting, it gets this
                // Start's time and area, is written, and the wait is cleared.
                39 -> {
                    var s = ntf as Syslog.Start
                    start = Start(0, getTimeOffset(s.timestampArg.toLong()).toInt(), s.area_indexArg)
                    tempState?.let {

                        it.datetime = getTimeOffset(s.timestampArg.toLong()).toInt()
                        it.areaIndex = s.area_indexArg
                        it.insertStm(db, recordId)
                        tempState = null
                    }
                }

                37 -> {
                    var failure = ntf as Syslog.Failure
                    // A failure whose code is not in FIRST_LEVEL_FAILURE is skipped without using
                    // an index.
                    if (failure.error_codeArg.toInt() !in FIRST_LEVEL_FAILURE)
                        continue

                    Failure(currentError, getTimeOffset(failure.timestampArg.toLong()).toInt(), failure.error_codeArg).insertStm(
                        db,
                        recordId
                    )
                    currentError++
                }

                // Every FailedCharge is written with only its index and converted time.
                40 -> {
                    val failedCharge = ntf as Syslog.FailedCharge
                    FailedCharge(currentFailCharge, getTimeOffset(failedCharge.timestampArg.toLong()).toInt()).insertStm(db, recordId)
                    currentFailCharge++
                }

            }
        }
    }

    /**
     * Builds model objects in memory, dispatching on each notification's type instead of its
     * numeric code, and appends the ones described below to dest. Unlike parseAndInsert it writes
     * nothing, keeps repeated States, and learns the log file name from StartOfFile. An exception
     * stops the walk and is only printed; items already appended stay in dest.
     */
    fun parseAddToList(dest: MutableList<BaseSyslog>, notifications: List<ProtocolNotification>) {
        datetime = 0
        timestamp = 0

        try {
            // State 5 waits here for the next Start, as in parseAndInsert.
            var tempState: State? = null

            // Each kind keeps its own running index, so every kind numbers from 0 in each call.
            var start: Start? = null
            var currentState = 0
            var currentFailCharge = 0
            var currentStateHalt = 0
            var currentFailure = 0
            var currentWheelError = 0
            var currentBlade = 0
            var currentBladeLowGrass = 0
            var currentWorkUntil = 0
            var currentChargeUntil = 0
            var currentTilt = 0
            var currentCompass = 0
            var currentPosition = 0
            var currentMapFile = 0
            var currentRepeatedFailure = 0
            var currentLift = 0

            var measure: Measure? = null
            // Log file name built from the latest StartOfFile and given to a failure when its
            // Tracefile arrives; null before any StartOfFile.
            var fileName: String? = null

            // First-level failure waiting for a Tracefile. It is cleared when a Tracefile is
            // applied or when a Failure that is not first-level arrives.
            var failure: Failure? = null

            notifications.forEach { ntf ->
                when (ntf) {

                    is SyslogServer.StartOfFile -> {
                        // getFilenameFromString reads file_dateArg as days after 1 Jan 2000 and
                        // file_indexArg as a count within that day.
                        fileName = getFilenameFromString(ntf.file_dateArg, ntf.file_indexArg)
                    }

                    is Syslog.Datetime -> {
                        // Re-anchors the clock for every later getTimeOffset call in this walk.
                        datetime = ntf.datetimeArg.toLong()
                        timestamp = ntf.timestampArg.toLong()
                    }

                    is Syslog.Measures -> {
                        measure = Measure(
                            ntf.batteryArg,
                            ntf.left_motor_temperatureArg,
                            ntf.right_motor_temperatureArg,
                            ntf.blade_motor_temperatureArg,
                            ntf.left_driver_temperatureArg,
                            ntf.right_driver_temperatureArg,
                            ntf.blade_driver_temperatureArg
                        )
                    }

                    is Syslog.Shutdown -> {
                        // Shutdown becomes a State with code 0 in the current area, or -1 without
                        // a Start.
                        var area = start?.areaIndex ?: -1
                        dest.add(State(
                            currentState,
                            getTimeOffset(ntf.timestampArg.toLong()).toInt(),
                            0,
                            area,
                            measure
                        ))
                        currentState++
                    }

                    is Syslog.State -> {

                        // Invalid codes return from this lambda only, so forEach moves on to the
                        // next notification and currentState is unchanged.
                        if (ntf.state_codeArg.toInt() in INVALID_SYSLOG_STATEs)
                            return@forEach

                        var area = start?.areaIndex ?: -1

                        // State 5 is held for the next Start, state 8 is added with area -1, and
                        // any other code takes the current area. currentState advances in all
                        // three cases.
                        if (ntf.state_codeArg.toInt() == 5)
                            {
                            tempState = State(
                                currentState,
                                getTimeOffset(ntf.timestampArg.toLong()).toInt(),
                                ntf.state_codeArg.toInt(),
                                -1,
                                measure
                            )
                        }
                        else if (ntf.state_codeArg.toInt() == 8) {
                            dest.add(State(
                                currentState,
                                getTimeOffset(ntf.timestampArg.toLong()).toInt(),
                                ntf.state_codeArg.toInt(),
                                -1,
                                measure
                            ))
                        } else {
                            var s =
                                State(currentState, getTimeOffset(ntf.timestampArg.toLong()).toInt(), ntf.state_codeArg.toInt(), area, measure)

                            dest.add(s)
                        }
                        currentState++
                    }

                    is Syslog.Rain -> {
                        var area = start?.areaIndex ?: -1
                        // Same rain encoding as parseAndInsert: 9999 for a non-zero detectArg,
                        // 9998 otherwise.
                        var type = if (ntf.detectArg.toInt() != 0) 9999 else 9998
                        dest.add(
                            State(
                                currentState,
                                getTimeOffset(ntf.timestampArg.toLong()).toInt(),
                                type,
                                area,
                                measure
                            )
                        )
                        currentState++
                    }

                    is Syslog.Start -> {
                        // Updates the area and completes a waiting state-5 State with this Start's
                        // time and area before adding it.
                        start = Start(0, getTimeOffset(ntf.timestampArg.toLong()).toInt(), ntf.area_indexArg)

                        tempState?.let {

                            it.datetime = getTimeOffset(ntf.timestampArg.toLong()).toInt()
                            it.areaIndex = ntf.area_indexArg
                            dest.add(it)

                            tempState = null
                        }
                    }

                    is Syslog.Halt -> {
                        Halt(currentStateHalt, getTimeOffset(ntf.timestampArg.toLong()).toInt(), ntf.messageArg.array().toString(Charsets.UTF_8))

                        currentStateHalt++
                    }

                    is Syslog.Failure -> {
                        // Only first-level codes become Failure items, added at once and kept
                        // pending for a Tracefile. Any other code clears the pending failure, so a
                        // later Tracefile cannot be attached to an older failure.
                        if (ntf.error_codeArg.toInt() in FIRST_LEVEL_FAILURE) {

                            val f = Failure(
                                currentFailure,
                                getTimeOffset(ntf.timestampArg.toLong()).toInt(),
                                ntf.error_codeArg
                            )

                            failure = f
                            dest.add(f)
                            currentFailure++
                        } else
                            failure = null
                    }

                    is Syslog.FailedCharge -> {
                        val failedCharge = FailedCharge(currentFailCharge, getTimeOffset(ntf.timestampArg.toLong()).toInt())
                        dest.add(failedCharge)
                        currentFailCharge++
                    }

                    is Syslog.WheelError -> {
                        WheelError(
                            currentWheelError,
                            timestamp = getTimeOffset(ntf.timestampArg.toLong()).toInt(),
                            leftMotorStopFlags = ntf.lstop_flagsArg,
                            rightMotorStopFlags = ntf.rstop_flagsArg,
                            stop_counter = ntf.stop_counterArg
                        )
                        currentWheelError++
                    }

                    is Syslog.Tracefile -> {

                        // Fills in the trace file name and the current log file name on the
                        // pending failure, then clears it. With no failure pending, the Tracefile
                        // is ignored.
                        failure?.let {
                            it.traceFilename = ntf.filenameArg.array().toString(Charsets.UTF_8)
                            it.logFilename = fileName
                            dest.add(it)

                            failure = null
                        }
                    }

                    is Syslog.MapFileError -> {
                        MapFileError(
                            currentMapFile,
                            timestamp = getTimeOffset(ntf.timestampArg.toLong()).toInt(),
                            filename = ntf.filenameArg.array().toString(Charsets.UTF_8),
                            errCode = ntf.error_codeArg
                        )
                        currentMapFile++
                    }

                    is Syslog.PositionError -> {
                        // PositionError, CompassError, Lift and Tilt are added as Warning items
                        // with the codes findErrorCode gives those types: 9997, 9996, 9995 and
                        // 9991.
                        dest.add(Warning(currentPosition, getTimeOffset(ntf.timestampArg.toLong()).toInt(), 9997))

                        currentPosition++
                    }

                    is Syslog.RepeatedFailure -> {
                        RepeatedFailure(currentRepeatedFailure, getTimeOffset(ntf.timestampArg.toLong()).toInt(), ntf.error_codeArg, ntf.countArg)
                        currentRepeatedFailure++
                    }

                    is Syslog.CompassError -> {

                        dest.add(Warning(currentCompass, getTimeOffset(ntf.timestampArg.toLong()).toInt(), 9996))
                        currentCompass++
                    }

                    is Syslog.Lift -> {

                        dest.add(Warning(currentLift, getTimeOffset(ntf.timestampArg.toLong()).toInt(), 9995))
                        currentLift++
                    }

                    is Syslog.BladeError -> {
                        // BladeError items keep the motor index and stop flags, and the stop
                        // counter goes into errCode.
                        dest.add(BladeError(
                            currentBlade,
                            getTimeOffset(ntf.timestampArg.toLong()).toInt(),
                            index = ntf.indexArg,
                            stop_flags = ntf.stop_flagsArg,
                            errCode = ntf.stop_counterArg
                        ))

                        currentBlade++
                    }

                    is Syslog.HighGrassError -> {
                        BladeGrassError(
                            currentBladeLowGrass,
                            getTimeOffset(ntf.timestampArg.toLong()).toInt(),
                            index = ntf.indexArg,
                            errCode = ntf.stop_counterArg
                        )
                        currentBladeLowGrass++
                    }

                    is Syslog.WorkUntil -> {
                        // WorkUntil and ChargeUntil are added as Command items with codes 122 and
                        // 123, each kind with its own index.
                        dest.add(
                            Command(
                                currentWorkUntil,
                                getTimeOffset(ntf.timestampArg.toLong()).toInt(),
                                122
                            )
                        )
                        currentWorkUntil++
                    }

                    is Syslog.ChargeUntil -> {
                        dest.add(
                            Command(
                                currentChargeUntil,
                                getTimeOffset(ntf.timestampArg.toLong()).toInt(),
                                123
                            )
                        )
                        currentChargeUntil++
                    }

                    is Syslog.Tilt -> {

                        dest.add(Warning(currentTilt, getTimeOffset(ntf.timestampArg.toLong()).toInt(), 9991))
                        currentTilt++
                    }
                }
            }


        } catch (exc: Exception) {
            // The exception is printed and swallowed. dest keeps whatever was added before it, and
            // the caller gets no signal.
            exc.printStackTrace()
        }
    }

    /**
     * Groups the notifications into a Syslog_2 report. Shutdown, Rain, a State with a new code, a
     * first-level Failure, FailedCharge and some AreaCompleted and WorkFinished notifications
     * close the open event and open a new one. Most other notifications become sub-events of the
     * open event or feed counters and min, max and sum statistics. Per-event figures build up in
     * currentMeasures and currentStats and are attached when the event closes; report-wide totals
     * go straight into syslog.stats.
     */
    fun parseAsEvent(notifications: List<ProtocolNotification>): Syslog_2 {
        datetime = 0
        timestamp = 0

        // Returned after any caught Exception too, so the caller still gets a report holding the
        // events closed before the failure.
        var syslog = Syslog_2()
        try {

            var start: Start? = null
            // Event being built. It is null before the first event-opening notification, and any
            // sub-events arriving then are dropped by addEvent and addEventAsError.
            var currentEvent: Event? = null
            // Per-event measures: a battery value, the latest battery current and running maxima
            // of six temperatures. Replaced by a fresh Measure each time an event closes.
            var currentMeasures: com.valdalor.syslogreport.model.Syslog.Measure =
                com.valdalor.syslogreport.model.Syslog.Measure()
            // Per-event statistics. The avg fields of the gsm, gps and signal stats hold plain
            // sums until saveCurrentStatus divides them by the counters below.
            var currentStats: Stats = Stats()
            var countGsmStats = 0
            var countGpsStats = 0
            var countSignalStats = 0
            // Motor code and serial entries, at most one per motor index, merged from MotorCode
            // and MotorSerial.
            val currentMotorsList = mutableListOf<MotorInfo>()

            // Closes the open event. It turns the summed avg fields into averages, attaches
            // measures, stats and the motor list when that list has entries, appends the event to
            // the report, and resets the per-event state. With no event open it does nothing, so
            // it can be called before every new event and once more at the end.
            fun saveCurrentStatus() {
                currentEvent?.let {

                    val gsmStats = currentStats.gsmStats
                    gsmStats?.let {
                        // maxOf(1, count) prevents division by zero, and integer division
                        // truncates. Example: dBm samples -70, -80 and -90 summed to -240 with a
                        // count of 3 give an avg of -80.
                        it.dbm.avg = it.dbm.avg / maxOf(1, countGsmStats)
                        it.connection.avg = it.connection.avg / maxOf(1, countGsmStats)
                    }
                    val gpsStats = currentStats.gpsStats
                    gpsStats?.let {
                        // Average GPS fix count, using the same sum-over-count scheme.
                        it.avg = it.avg / maxOf(1, countGpsStats)
                    }
                    val signal = currentStats.signal
                    signal?.let {
                        // Each coil's max_avg holds the sum of per-sample maxima; dividing by the
                        // sample count gives the average maximum.
                        it.left_coil.max_avg = it.left_coil.max_avg / maxOf(1, countSignalStats)
                        it.right_coil.max_avg = it.right_coil.max_avg / maxOf(1, countSignalStats)
                    }

                    it.measure = currentMeasures
                    it.stats = currentStats
                    if (currentMotorsList.isNotEmpty()) it.motorsInfo = currentMotorsList
                    syslog.events.add(it)
                    // Reset for the next event. The counters go back to zero together with the
                    // fresh Stats they belong to.
                    currentEvent = null
                    currentMeasures = com.valdalor.syslogreport.model.Syslog.Measure()
                    currentStats = Stats()
                    countGsmStats = 0
                    countGpsStats = 0
                    countSignalStats = 0
                }
            }

            // Adds a plain sub-event to the open event. Its state is errorCode when given,
            // otherwise findErrorCode's value for the notification type, and its time goes through
            // getTimeOffset.
            fun addEvent(
                ntf: ProtocolNotification,
                time: Long,
                errorCode: Int? = null
            ) {
                currentEvent?.subEvents?.add(
                    Event(
                        code = ntf.code,
                        state = errorCode ?: findErrorCode(ntf),
                        timestamp = getTimeOffset(time).toInt()
                    )
                )
            }

            // Works like addEvent but marks the sub-event with startFromError, and can also carry
            // an error message and motor stop flags.
            fun addEventAsError(
                ntf: ProtocolNotification,
                time: Long,
                errorCode: Int? = null,
                errString: String? = null,
                mot: MotorsStopFlags? = null
            ) {
                currentEvent?.subEvents?.add(
                    Event(
                        code = ntf.code,
                        state = errorCode ?: findErrorCode(ntf),
                        timestamp = getTimeOffset(time).toInt(),
                        startFromError = true,
                        errorString = errString,
                        mot_err = mot
                    )
                )
            }

            notifications.forEach { ntf ->
                when (ntf) {
                    is Syslog.Datetime -> {
                        datetime = ntf.datetimeArg.toLong()
                        timestamp = ntf.timestampArg.toLong()
                    }

                    is Syslog.Measures -> {
                        // While the event has no battery reading, a fresh Measure carrying this
                        // battery value replaces currentMeasures. Once battery is non-zero, later
                        // Measures leave it alone and only raise the temperature maxima.
                        if (currentMeasures.battery == 0.toShort())
                        {

                            com.valdalor.syslogreport.model.Syslog.Measure().let {
                                it.battery = ntf.batteryArg
                                currentMeasures = it
                            }
                        }

                        // Each temperature keeps the higher of its stored value and the new
                        // reading, so readings 40, 55 and 48 leave 55.
                        currentMeasures.max_left_motor_temperature = maxOf(
                            currentMeasures.max_left_motor_temperature,
                            ntf.left_motor_temperatureArg.toInt()
                        )
                        currentMeasures.max_right_motor_temperature = maxOf(
                            currentMeasures.max_right_motor_temperature,
                            ntf.right_motor_temperatureArg.toInt()
                        )
                        currentMeasures.max_blade_motor_temperature = maxOf(
                            currentMeasures.max_blade_motor_temperature,
                            ntf.blade_motor_temperatureArg.toInt()
                        )

                        currentMeasures.max_left_driver_temperature = maxOf(
                            currentMeasures.max_left_driver_temperature,
                            ntf.left_driver_temperatureArg.toInt()
                        )
                        currentMeasures.max_right_driver_temperature = maxOf(
                            currentMeasures.max_right_driver_temperature,
                            ntf.right_driver_temperatureArg.toInt()
                        )
                        currentMeasures.max_blade_driver_temperature = maxOf(
                            currentMeasures.max_blade_driver_temperature,
                            ntf.blade_driver_temperatureArg.toInt()
                        )
                    }

                    is Syslog.Shutdown -> {
                        // Shutdown closes the open event and opens one with state 0, in the
                        // current area or 256 without a Start.
                        saveCurrentStatus()
                        currentEvent = Event(
                            code = ntf.code,
                            state = 0,
                            area = getArea(start),
                            timestamp = getTimeOffset(ntf.timestampArg.toLong()).toInt()
                        )
                    }

                    is Syslog.State -> {
                        // Invalid state codes are ignored and leave the open event untouched.
                        if (ntf.state_codeArg.toInt() in INVALID_SYSLOG_STATEs)
                            return@forEach

                        // A new event starts only when there is none or the code differs from the
                        // open event's state. A repeated code only moves the open event's
                        // timestamp to the latest one, so states 2, 2, 2 at offsets 10, 20 and 30
                        // give one event stamped 30.
                        if (currentEvent == null || ntf.state_codeArg.toInt() != currentEvent?.state)
                        {
                            saveCurrentStatus()
                            val timestamp = getTimeOffset(ntf.timestampArg.toLong())
                            // State 8 always gets area 256, the value getArea returns when no
                            // Start has been seen.
                            if (ntf.state_codeArg.toInt() == 8) {
                                currentEvent = Event(
                                    code = ntf.code,
                                    measure = currentMeasures,
                                    state = ntf.state_codeArg.toInt(),
                                    timestamp = timestamp.toInt(),
                                    area = 256
                                )
                            } else {
                                // State 6 also counts toward the report-wide no_signal_count,
                                // which may start as null.
                                if (ntf.state_codeArg.toInt() == 6)
                                    syslog.stats.generic_errors.no_signal_count =
                                        (syslog.stats.generic_errors.no_signal_count ?: 0) + 1

                                currentEvent = Event(
                                    code = ntf.code,
                                    measure = currentMeasures,
                                    state = ntf.state_codeArg.toInt(),
                                    timestamp = timestamp.toInt(),
                                    area = getArea(start)
                                )
                            }
                        } else {
                            currentEvent?.timestamp = getTimeOffset(ntf.timestampArg.toLong()).toInt()
                        }
                    }

                    is Syslog.Rain -> {
                        // Rain closes the open event and opens one coded 9999 for a non-zero
                        // detectArg, 9998 otherwise.
                        saveCurrentStatus()
                        val type = if (ntf.detectArg.toInt() != 0) 9999 else 9998
                        val timestamp = getTimeOffset(ntf.timestampArg.toLong())
                        currentEvent = Event(
                            code = ntf.code,
                            timestamp = timestamp.toInt(),
                            area = getArea(start),
                            state = type,
                            measure = currentMeasures
                        )
                    }

                    is Syslog.Start -> {
                        start = Start(
                            0,
                            getTimeOffset(ntf.timestampArg.toLong()).toInt(),
                            ntf.area_indexArg
                        )
                        // The open event takes the new area as well. start was assigned on the
                        // line above, so the !! cannot fail.
                        currentEvent?.areaIndex = start!!.areaIndex
                    }

                    is Syslog.Halt -> {
                        // Halt becomes an error sub-event coded 9987 by findErrorCode, carrying
                        // the decoded message text.
                        val errString = ntf.messageArg.asText()
                        addEventAsError(ntf, ntf.timestampArg.toLong(), errString = errString)
                    }

                    is Syslog.Failure -> {
                        println("Syslog.Failure -> ${ntf.error_codeArg.toInt()}")
                        // First-level codes close the open event, count toward total_error_count
                        // and open a new event whose state is the error code. Code 1004 only bumps
                        // the can1 counters and 1003 the can0 counters, per event and report-wide.
                        // Any other code counts as an error and becomes a sub-event whose state is
                        // its own code.
                        if (ntf.error_codeArg.toInt() in FIRST_LEVEL_FAILURE) {

                            saveCurrentStatus()
                            syslog.stats.generic_errors.total_error_count++
                            currentEvent = Event(
                                code = ntf.code,
                                state = ntf.error_codeArg.toInt(),
                                startFromError = true,
                                timestamp = getTimeOffset(ntf.timestampArg.toLong()).toInt()
                            )
                        } else if (ntf.error_codeArg.toInt() == 1004)
                        {
                            syslog.stats.temp_error.can_errors.can1_count++
                            currentStats.temp_error.can_errors.can1_count++
                        }
                        else if (ntf.error_codeArg.toInt() == 1003) {
                            syslog.stats.temp_error.can_errors.can0_count++
                            currentStats.temp_error.can_errors.can0_count++
                        }
                        else
                        {
                            syslog.stats.generic_errors.total_error_count++
                            addEventAsError(ntf, ntf.timestampArg.toLong())
                        }
                    }
                    is Syslog.FailedCharge -> {
                        // Each failed charge counts report-wide, closes the open event and opens
                        // one with state 9992, created without an area argument.
                        syslog.stats.temp_error.failed_charge_count++
                        saveCurrentStatus()
                        currentEvent = Event(
                            code = ntf.code,
                            timestamp = getTimeOffset(ntf.timestampArg.toLong()).toInt(),
                            state = findErrorCode(ntf)
                        )


                    }

                    is Syslog.WheelError -> {

                        // Records both wheels' stop flags on the sub-event, then tallies them into
                        // per-event and report-wide wheel error counters.
                        addEventAsError(ntf, ntf.timestampArg.toLong(), mot = MotorsStopFlags(ntf.lstop_flagsArg, ntf.rstop_flagsArg))
                        parseWheelError(currentStats, syslog, ntf)
                    }

                    is Syslog.BladeError -> {
                        // Puts the stop flags in a MotorsStopFlags slot chosen by blade index: the
                        // fifth slot for 1, the third for 2, and the fourth for any other or null
                        // index.
                        val motor = when (ntf.indexArg?.toInt()) {
                            1 -> MotorsStopFlags(
                                null,
                                null,
                                null,
                                null,
                                ntf.stop_flagsArg
                            )
                            2 -> MotorsStopFlags(
                                null,
                                null,
                                ntf.stop_flagsArg,
                                null,
                                null
                            )
                            else -> MotorsStopFlags(null, null, null, ntf.stop_flagsArg, null)
                        }
                        addEventAsError(ntf, ntf.timestampArg.toLong(),  mot = motor)
                        // parseBladeError updates the per-event counts and, for indexes 1 and 2,
                        // the report-wide ones too.
                        parseBladeError(currentStats, syslog, ntf)
                    }

                    is Syslog.PositionError -> {
                        addEventAsError(ntf, ntf.timestampArg.toLong())
                    }

                    is Syslog.Lift -> {

                        addEventAsError(ntf, ntf.timestampArg.toLong())
                        // Lift, Tilt and BlockedOnWire add an error sub-event and count both per
                        // event and report-wide. HighGrassError only counts and adds no sub-event.
                        syslog.stats.temp_error.lift_count++
                        currentStats.temp_error.lift_count++
                    }

                    is Syslog.HighGrassError -> {
                        syslog.stats.temp_error.high_grass_count++
                        currentStats.temp_error.high_grass_count++
                    }

                    is Syslog.Tilt -> {
                        addEventAsError(ntf, ntf.timestampArg.toLong())
                        currentStats.temp_error.tilt_count++
                        syslog.stats.temp_error.tilt_count++
                    }

                    is Syslog.RotationSlip -> {
                        addEventAsError(ntf, ntf.timestampArg.toLong())
                    }

                    is Syslog.BlockedOnWire -> {
                        addEventAsError(ntf, ntf.timestampArg.toLong())
                        currentStats.temp_error.blocked_on_wire_count++
                        syslog.stats.temp_error.blocked_on_wire_count++
                    }

                    is Syslog.BatteryState -> {

                        // Battery state 9 counts as battery_hot and adds sub-event 9988; state 11
                        // counts as overvoltage and adds 9966. Other or null states are ignored.
                        if (ntf.stateArg?.toInt() == 9) {
                            currentStats.temp_error.battery_hot_count++
                            syslog.stats.temp_error.battery_hot_count++
                            addEventAsError(ntf, ntf.timestampArg.toLong(), 9988)
                        } else if (ntf.stateArg?.toInt() == 11) {
                            currentStats.temp_error.battery_overvoltage_count++
                            syslog.stats.temp_error.battery_overvoltage_count++
                            addEventAsError(ntf, ntf.timestampArg.toLong(), 9966)
                        }
                    }

                    is Syslog.PushOnCharge -> {
                        addEvent(ntf, ntf.timestampArg.toLong())

                        // PushOnCharge counts per event and report-wide. Loop, RapidReturn, Bump,
                        // CurrentBump and the Navigator wire slip count only per event.
                        currentStats.generic_errors.push_on_charge_count++
                        syslog.stats.generic_errors.push_on_charge_count++
                    }

                    is Syslog.Loop -> {
                        addEvent(ntf, ntf.timestampArg.toLong())

                        currentStats.generic_errors.loop_count++
                    }

                    is Syslog.Navigator -> {
                        // Navigator state 6 adds sub-event 9977 and a wire slip count, and state 8
                        // adds 9981 only; other states add nothing.
                        when (ntf.stateArg.toInt()) {
                            6 -> {
                                addEvent(ntf, ntf.timestampArg.toLong(), 9977)

                                currentStats.generic_errors.wire_slip_count++
                            }
                            8 -> addEvent(
                                ntf,
                                ntf.timestampArg.toLong(),
                                9981
                            )
                        }
                    }

                    is Syslog.RapidReturn -> {
                        addEvent(ntf, ntf.timestampArg.toLong())

                        currentStats.generic_errors.smart_arrow_count++
                    }

                    is Syslog.Bump -> {
                        addEvent(ntf, ntf.timestampArg.toLong())

                        currentStats.generic_errors.bump_count++
                    }

                    is Syslog.CurrentBump -> {
                        addEvent(ntf, ntf.timestampArg.toLong())

                        currentStats.generic_errors.smart_bump_count++
                    }

                    is Syslog.CompassError -> {
                        addEvent(ntf, ntf.timestampArg.toLong())
                    }

                    is Syslog.AirMarker -> {
                        addEvent(
                            ntf,
                            ntf.timestampArg.toLong(),
                            9967
                        )
                    }

                    is Syslog.Signal -> {
                        // Signal stats are created on first use. min and max track the extremes of
                        // each coil, and max_avg sums the per-sample maxima for averaging when the
                        // event closes.
                        if (currentStats.signal == null) {
                            currentStats.signal = SignalStats()
                        }
                        currentStats.signal!!.left_coil.min = minOf(
                            currentStats.signal!!.left_coil.min,
                            ntf.lrssi_minArg.toInt()
                        )
                        currentStats.signal!!.left_coil.max = maxOf(
                            currentStats.signal!!.left_coil.max,
                            ntf.lrssi_maxArg.toInt()
                        )
                        currentStats.signal!!.left_coil.max_avg += ntf.lrssi_maxArg.toInt()
                        currentStats.signal!!.right_coil.min = minOf(
                            currentStats.signal!!.right_coil.min,
                            ntf.rrssi_minArg.toInt()
                        )
                        currentStats.signal!!.right_coil.max = maxOf(
                            currentStats.signal!!.right_coil.max,
                            ntf.rrssi_maxArg.toInt()
                        )
                        currentStats.signal!!.right_coil.max_avg += ntf.rrssi_maxArg.toInt()

                        countSignalStats++
                    }

                    is Syslog.WireMarker -> {
                        addEvent(ntf, ntf.timestampArg.toLong())
                    }

                    is Syslog.BleTag -> {
                        addEvent(ntf, ntf.timestampArg.toLong())
                        currentStats.generic_errors.amico_device_count++
                        syslog.stats.generic_errors.amico_device_count++
                    }

                    is Syslog.UnBlock -> {
                        addEvent(ntf, ntf.timestampArg.toLong())
                    }

                    is Syslog.StopPressed -> {
                        addEvent(ntf, ntf.timestampArg.toLong())
                    }

                    is Syslog.Path -> {
                        addEvent(ntf, ntf.timestampArg.toLong())
                    }

                    is Syslog.PathAbort -> {
                        addEvent(ntf, ntf.timestampArg.toLong())
                    }

                    is Syslog.Currents -> {
                        // The three motor stats are created on the first Currents, and each then
                        // gets one average-current sample per notification.
                        if (currentStats.left_wheel == null) {
                            currentStats.left_wheel = GenericMotorStats()
                        }
                        if (currentStats.right_wheel == null) {
                            currentStats.right_wheel = GenericMotorStats()
                        }
                        if (currentStats.middle_blade == null) {
                            currentStats.middle_blade = GenericMotorStats()
                        }

                        currentStats.left_wheel?.addCurrentSample(ntf.left_motor_avgArg.toShort())
                        currentStats.right_wheel?.addCurrentSample(ntf.right_motor_avgArg.toShort())
                        currentStats.middle_blade?.addCurrentSample(ntf.blade_motor_avgArg.toShort())
                    }

                    is Syslog.GpsFix -> {
                        // The first fix count seeds all three BaseStats values; later ones widen
                        // min and max and add to the sum. Example: fixes 4, 6 and 8 sum to 18 over
                        // a count of 3 and average 6 when the event closes.
                        if (currentStats.gpsStats == null) {
                            currentStats.gpsStats = BaseStats(ntf.fixCount, ntf.fixCount, ntf.fixCount)
                        }else{

                            currentStats.gpsStats?.let {
                                it.avg += ntf.fixCount.toInt()
                                it.min = minOf(it.min, ntf.fixCount.toInt())
                                it.max = maxOf(it.max, ntf.fixCount.toInt())
                            }
                        }

                        countGpsStats++
                    }

                    is Syslog.MotorCode -> {
                        println("MOTOR - CODE: ${ntf.codeArg.toInt()}")

                        // Merges by motor index: an existing entry gets its code updated,
                        // otherwise a new entry is added.
                        val motor = currentMotorsList.firstOrNull { it.index == ntf.indexArg }
                        if (motor != null) {
                            motor.motor_code = ntf.codeArg
                        } else {
                            currentMotorsList.add(
                                MotorInfo(
                                    ntf.indexArg,
                                    ntf.codeArg
                                )
                            )
                        }
                    }

                    is Syslog.MotorSerial -> {
                        println("MOTOR - SERIAL: ${ntf.serialArg}")

                        // Same merge for serial numbers, so code and serial for one index end up
                        // in a single MotorInfo.
                        val motor = currentMotorsList.firstOrNull { it.index == ntf.indexArg }
                        if (motor != null) {
                            motor.motor_serial = ntf.serialArg.toLong()
                        } else {
                            currentMotorsList.add(
                                MotorInfo(
                                    index = ntf.indexArg,
                                    motor_serial = ntf.serialArg.toLong()
                                )
                            )
                        }
                    }

                    is Syslog.AreaCompleted -> {
                        // Only complete code 2 closes the open event and opens one with state
                        // 9963.
                        if (ntf.complete_codeArg.toInt() == 2) {
                            saveCurrentStatus()
                            currentEvent = Event(
                                code = ntf.code,
                                area = getArea(start),
                                timestamp = getTimeOffset(ntf.timestampArg.toLong()).toInt(),
                                state = 9963
                            )
                        }
                    }

                    is Syslog.WorkFinished -> {

                        // After closing the open event, finish code 1 opens an event coded 9961
                        // and code 2 one coded 9962; other codes change nothing.
                        if (ntf.finishCodeArg.toInt() == 1 || ntf.finishCodeArg.toInt() == 2) {
                            saveCurrentStatus()
                            currentEvent = Event(
                                code = ntf.code,
                                area = getArea(start),
                                timestamp = getTimeOffset(ntf.timestampArg.toLong()).toInt(),
                                state = if (ntf.finishCodeArg.toInt() == 1) 9961 else 9962
                            )
                        }
                    }

                    is Syslog.Keyboard -> {
                        // Key 0 adds sub-event 9954 and key 1 adds 9953; other or null keys add
                        // nothing.
                        if (ntf.keyArg?.toInt() == 0) {
                            addEvent(ntf, ntf.timestampArg.toLong(), 9954)
                        } else if (ntf.keyArg?.toInt() == 1) {
                            addEvent(ntf, ntf.timestampArg.toLong(), 9953)
                        }
                    }

                    is Syslog.BackendCommand -> {
                        // Backend commands 87, 83, 127, 115, 114 and 75 map to sub-event codes
                        // 9960, 9955, 9959, 9958, 9957 and 9956; any other command is ignored.
                        when (ntf.commandArg?.toInt()) {
                            87 -> addEvent(ntf, ntf.timestampArg.toLong(), 9960)
                            83 -> addEvent(ntf, ntf.timestampArg.toLong(), 9955)
                            127 -> addEvent(ntf, ntf.timestampArg.toLong(), 9959)
                            115 -> addEvent(ntf, ntf.timestampArg.toLong(), 9958)
                            114 -> addEvent(ntf, ntf.timestampArg.toLong(), 9957)
                            75 -> addEvent(ntf, ntf.timestampArg.toLong(), 9956)
                        }
                    }

                    is Syslog.RtcRestarted -> {
                        // These counters are nullable, so null is treated as zero before one is
                        // added.
                        currentStats.generic_errors.rtc_restart_count =
                            (currentStats.generic_errors.rtc_restart_count ?: 0) + 1
                        syslog.stats.generic_errors.rtc_restart_count =
                            (syslog.stats.generic_errors.rtc_restart_count ?: 0) + 1
                    }

                    is Syslog.RtcStopped -> {
                        currentStats.generic_errors.rtc_stopped_count =
                            (currentStats.generic_errors.rtc_stopped_count ?: 0) + 1
                        syslog.stats.generic_errors.rtc_stopped_count =
                            (syslog.stats.generic_errors.rtc_stopped_count ?: 0) + 1
                    }

                    is Syslog.Chasm -> {
                        // Chasm and NoGrass add sub-events 9968 and 9969 and count both per event
                        // and report-wide.
                        addEvent(ntf, ntf.timestampArg.toLong(), 9968)
                        currentStats.generic_errors.chams_count =
                            (currentStats.generic_errors.chams_count ?: 0) + 1
                        syslog.stats.generic_errors.chams_count =
                            (syslog.stats.generic_errors.chams_count ?: 0) + 1
                    }

                    is Syslog.NoGrass -> {
                        addEvent(ntf, ntf.timestampArg.toLong(), 9969)
                        currentStats.generic_errors.no_grass_count =
                            (currentStats.generic_errors.no_grass_count ?: 0) + 1
                        syslog.stats.generic_errors.no_grass_count =
                            (syslog.stats.generic_errors.no_grass_count ?: 0) + 1
                    }

                    is Syslog.WorkUntil -> {
                        // WorkUntil and ChargeUntil add sub-events 9964 and 9965.
                        addEvent(ntf, ntf.timestampArg.toLong(), 9964)
                    }

                    is Syslog.ChargeUntil -> {
                        addEvent(ntf, ntf.timestampArg.toLong(), 9965)
                    }

                    is Syslog.BatteryCurrent -> {
                        // BatteryCurrent, BatteryVoltage and Motor each raise the report's
                        // docVersion to at least 2.
                        setDocVersion(syslog, 2)
                        currentMeasures.battery_current = ntf.current_avgArg.toInt()
                    }

                    is Syslog.BatteryVoltage -> {
                        setDocVersion(syslog, 2)
                        // Overwrites the battery value, so the latest BatteryVoltage in the event
                        // wins.
                        currentMeasures.battery = ntf.batteryArg
                    }

                    is Syslog.Motor -> {
                        setDocVersion(syslog, 2)
                        // Per-motor current and temperatures; see parseMotorData.
                        parseMotorData(currentStats, ntf)
                    }

                    is Syslog.GsmCarrier -> {
                        // GSM stats are seeded from the first carrier notification. Later ones
                        // widen min and max and add to the dBm and connection sums that
                        // saveCurrentStatus averages.
                        if (currentStats.gsmStats == null) {
                            currentStats.gsmStats = GsmStats(
                                dbm = BaseStats(
                                    ntf.dbmArg,
                                    ntf.dbmArg,
                                    ntf.dbmArg
                                ),
                                connection = BaseStats(
                                    ntf.carrierArg,
                                    ntf.carrierArg,
                                    ntf.carrierArg
                                )
                            )
                        } else {
                            currentStats.gsmStats?.let {

                                it.connection.min =
                                    minOf(it.connection.min, ntf.carrierArg.toInt())
                                it.connection.max =
                                    maxOf(it.connection.max, ntf.carrierArg.toInt())
                                it.connection.avg += ntf.carrierArg.toInt()
                                it.dbm.max = maxOf(it.dbm.max, ntf.dbmArg.toInt())
                                it.dbm.min = minOf(it.dbm.min, ntf.dbmArg.toInt())
                                it.dbm.avg += ntf.dbmArg.toInt()
                            }
                        }
                        countGsmStats++
                    }
                }
            }

            // Closes the last open event, which would otherwise never reach the report.
            saveCurrentStatus()
        } catch (exc: Exception) {
            // The stack trace is printed and swallowed. Events closed so far remain, but the one
            // open at the failure is not added.
            exc.printStackTrace()
        }
        return syslog
    }

    /**
     * Keeps the highest version requested. null counts as 1, so calls never lower it: null
     * followed by 2 gives 2, and a later 1 still leaves 2.
     */
    private fun setDocVersion(syslog: Syslog_2, version: Int) {
        syslog.docVersion = maxOf(syslog.docVersion ?: 1, version)
    }

    /**
     * Finds the stats object for the motor index, where 1 to 10 name specific motors and anything
     * else means middle_blade. It creates and stores that object if absent, then records the
     * sample's average current and driver and motor temperatures. A null indexArg throws at the
     * !!, which ends parseAsEvent's walk.
     */
    private fun parseMotorData(stats: Stats, motor: Syslog.Motor) {
        val motorObj: GenericMotorStats? = when (motor.indexArg!!.toInt()) {
            1 -> stats.left_wheel
            2 -> stats.right_wheel
            3 -> stats.left_blade
            4 -> stats.right_blade
            5 -> stats.front_left_wheel
            6 -> stats.front_right_wheel
            7 -> stats.front_left_rotator
            8 -> stats.front_right_rotator
            9 -> stats.back_left_rotator
            10 -> stats.back_right_rotator
            else -> stats.middle_blade
        }
        // A new GenericMotorStats gets this first sample before it is stored in the same slot the
        // lookup above reads.
        if (motorObj == null) {
            GenericMotorStats().let {
                it.addCurrentSample(motor.currentAvgArg.toShort())
                it.saveDriverTemp(motor.driverTemperatureArg)
                it.saveMotorTemp(motor.motorTemperatureArg)
                when (motor.indexArg!!.toInt()) {
                    1 -> stats.left_wheel = it
                    2 -> stats.right_wheel = it
                    3 -> stats.left_blade = it
                    4 -> stats.right_blade = it
                    5 -> stats.front_left_wheel = it
                    6 -> stats.front_right_wheel = it
                    7 -> stats.front_left_rotator = it
                    8 -> stats.front_right_rotator = it
                    9 -> stats.back_left_rotator = it
                    10 -> stats.back_right_rotator = it
                    else -> stats.middle_blade = it
                }
            }
        } else {
            // An existing object adds this sample to what it already holds for the event.
            motorObj.addCurrentSample(motor.currentAvgArg.toShort())
            motorObj.saveDriverTemp(motor.driverTemperatureArg)
            motorObj.saveMotorTemp(motor.motorTemperatureArg)
        }
    }

    /**
     * Reads each row of syslog_state for recordId into a State. The map pairs each table with the
     * code that selects how its rows are read, and its single entry maps syslog_state to 38.
     */
    fun getBatteryLogsRecords(db: SQLiteDatabase, recordId: String) {

        val currentStates = HashMap<String, Int>()
        currentStates["syslog_state"] = 38
        val batteryStates: MutableList<State> = ArrayList()

        for (tableName in currentStates.keys) {
            // The table name comes from the fixed map, and only recordId is passed as a bind
            // argument.
            val sql = "Select * from $tableName where recordId=?"

            // use closes the cursor when the block ends, even if reading throws.
            db.rawQuery(sql, arrayOf(recordId)).use { cDetail ->

                if (cDetail != null && cDetail.count > 0) {

                    // The count check guarantees a first row to move to before the loop reads.
                    cDetail.moveToFirst()

                    val syslogCode = currentStates[tableName]

                    while (!cDetail.isAfterLast) {

                        when (syslogCode) {

                            38 -> {
                                val state: State = State.fromCursor(cDetail)
                                batteryStates.add(state)
                            }
                        }

                        cDetail.moveToNext()
                    }
                }
            }
        }
    }

    //region - UTILS
    private fun parseBladeError(stats: Stats, syslog: Syslog_2, ntf: Syslog.BladeError) {
        // Index 1 updates left_blade and index 2 right_blade, both per event and report-wide,
        // creating the stats on first use. Any other or null index updates only the per-event
        // middle_blade.
        if (ntf.indexArg?.toInt() == 1) {
            if (stats.left_blade == null) {
                stats.left_blade = GenericMotorStats()
            }
            if (syslog.stats.left_blade == null) {
                syslog.stats.left_blade = GenericMotorStats()
            }
            parseMotorError(ntf.stop_flagsArg, stats.left_blade!!)
            parseMotorError(ntf.stop_flagsArg, syslog.stats.left_blade!!)
        } else if (ntf.indexArg?.toInt() == 2) {
            if (stats.right_blade == null) {
                stats.right_blade = GenericMotorStats()
            }
            if (syslog.stats.right_blade == null) {
                syslog.stats.right_blade = GenericMotorStats()
            }
            parseMotorError(ntf.stop_flagsArg, stats.right_blade!!)
            parseMotorError(ntf.stop_flagsArg, syslog.stats.right_blade!!)
        } else {
            if (stats.middle_blade == null) {
                stats.middle_blade = GenericMotorStats()
            }
            parseMotorError(ntf.stop_flagsArg, stats.middle_blade!!)
        }
    }

    /**
     * Tests the flag against 1, 2, 4, 8, 16, 32 and 64 in that order and increments only the
     * counter for the first value isFired accepts, so one call adds at most one count. A flag that
     * none of them accepts changes nothing.
     */
    private fun parseMotorError(flag: Byte, motorObj: GenericMotorStats) {
        if (isFired(1, flag)) {
            motorObj.errors.t_motor_count++
        } else if (isFired(2, flag)) {
            motorObj.errors.t_driver_count++
        } else if (isFired(4, flag)) {
            motorObj.errors.current_count++
        } else if (isFired(8, flag)) {
            motorObj.errors.rpm_stop_count++
        } else if (isFired(16, flag)) {
            motorObj.errors.watchdog_count++
        } else if (isFired(32, flag)) {
            motorObj.errors.failure_count++
        } else if (isFired(64, flag)) {
            motorObj.errors.bump_stop_count++
        }
    }

    /**
     * Left and right stop flags are each counted into per-event and report-wide wheel stats, which
     * are created on first use. A null ntf throws at the !!.
     */
    private fun parseWheelError(stats: Stats, syslog: Syslog_2, ntf: Syslog.WheelError?) {
        if (stats.left_wheel == null) {
            stats.left_wheel = GenericMotorStats()
        }
        if (syslog.stats.left_wheel == null) {
            syslog.stats.left_wheel = GenericMotorStats()
        }
        parseMotorError(ntf?.lstop_flagsArg!!, stats.left_wheel!!)
        parseMotorError(ntf?.lstop_flagsArg!!, syslog.stats.left_wheel!!)


        if (stats.right_wheel == null) {
            stats.right_wheel = GenericMotorStats()
        }
        if (syslog.stats.right_wheel == null) {
            syslog.stats.right_wheel = GenericMotorStats()
        }
        parseMotorError(ntf?.rstop_flagsArg!!, stats.right_wheel!!)
        parseMotorError(ntf?.rstop_flagsArg!!, syslog.stats.right_wheel!!)
    }

    /**
     * Area of the latest Start, or 256 before any Start in this parse.
     */
    private fun getArea(start: Start?): Int {
        return start?.areaIndex ?: 256
    }

    /**
     * Maps notification types to the state codes parseAsEvent gives their events and sub-events.
     * Failure passes through its own error code, and any other type, or null, gives 0.
     */
    private fun findErrorCode(ntf: ProtocolNotification?): Int {
        return when (ntf) {
            is Syslog.Halt -> 9987
            is Syslog.Failure -> ntf.error_codeArg.toInt()
            is Syslog.FailedCharge -> 9992
            is Syslog.WheelError -> 9993
            is Syslog.PositionError -> 9997
            is Syslog.CompassError -> 9996

            is Syslog.Lift -> 9995
            is Syslog.BladeError -> 9994
            is Syslog.HighGrassError -> 9985

            is Syslog.Tilt -> 9991
            is Syslog.RotationSlip -> 9989

            is Syslog.BlockedOnWire -> 9986
            is Syslog.PushOnCharge -> 9983
            is Syslog.Loop -> 9982
            is Syslog.RapidReturn -> 9980
            is Syslog.Bump -> 9979
            is Syslog.CurrentBump -> 9978
            is Syslog.Signal -> 9976
            is Syslog.WireMarker -> 9975
            is Syslog.BleTag -> 9974
            is Syslog.UnBlock -> 9973
            is Syslog.StopPressed -> 9972
            is Syslog.Path -> 9971
            is Syslog.PathAbort -> 9970
            else -> 0
        }
    }

    /**
     * Builds a log file name from a count of days after 1 Jan 2000 in local time and a count
     * within that day: the year minus 2000 in two digits, the day of year in three, the count in
     * three, then .LOG. Example: date 366 lands on 1 Jan 2001, because 2000 has 366 days, so count
     * 5 gives 01001005.LOG.
     */
    private fun getFilenameFromString(date: Short, countOfDay: Short): String? {
        val dateOff = GregorianCalendar(2000, 0, 1, 0, 0, 0)

        // Days become milliseconds at 86,400,000 per day and are added to the base instant.
        val newTime = dateOff.time.time + date.toLong() * 24 * 60 * 60 * 1000
        val newDate = Date(newTime)
        // Setting the time back on the same calendar lets YEAR and DAY_OF_YEAR be read in the
        // default time zone.
        dateOff.time = newDate
        val fileName = String.format(
            "%02d%03d%03d.LOG",
            dateOff.get(Calendar.YEAR) - 2000,
            dateOff.get(Calendar.DAY_OF_YEAR),
            countOfDay
        )

        Timber.tag("PARSER").d(
            "START FILE -> $fileName ${(dateOff.get(Calendar.YEAR))} - ${dateOff.get(Calendar.DAY_OF_YEAR)}",
        )
        return fileName
    }

    /**
     * Converts a device counter value to absolute seconds: the anchor's datetime plus the
     * milliseconds elapsed since the anchor's timestamp, divided by 1000 with truncation toward
     * zero. Example: with an anchor of 5000 s at counter 20000, a counter of 23750 gives 5000 +
     * 3750/1000 = 5003.
     */
    private fun getTimeOffset(tm: Long): Long {
        return datetime + (tm - timestamp) / 1000
    }

    /**
     * Turns milliseconds after local midnight on 1 Jan 2000 into epoch milliseconds. If the result
     * falls in daylight time in the default zone, the zone's DST saving is subtracted, for example
     * 3,600,000 ms for a one-hour saving.
     */
    private fun normalizeDate(date: Long): Long {
        val newDate = GregorianCalendar(2000, 0, 1, 0, 0, 0).timeInMillis + date
        return if (TimeZone.getDefault().inDaylightTime(Date(newDate))) newDate - TimeZone.getDefault().dstSavings else newDate
    }
    //endregion

    companion object {
        /**
         * Tag for the debug line that parseAndInsert logs on each Datetime.
         */
        private const val TAG = "NtfParser"

        /**
         * State codes dropped by all three parsers; membership is checked with a linear scan of
         * the array.
         */
        private val INVALID_SYSLOG_STATEs =
            arrayOf<Int>(10, 11, 15, 16)
        /**
         * Error codes treated as top-level failures. parseAndInsert writes them, parseAddToList
         * lists them, and parseAsEvent opens an event for them. Order carries no meaning, since
         * only membership is tested.
         */
        private val FIRST_LEVEL_FAILURE = arrayOf<Int>(
            5, 6, 8, 9, 20, 21, 22, 23, 24, 25, 26, 27, 104, 107, 108,
            109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 28, 29, 30, 31, 32, 33, 34, 105, 35,
            36, 37, 38, 39, 40, 41, 106, 43, 44, 51, 64, 82, 260, 1000, 1010, 1012, 1014, 1015, 1016, 1024, 1022, 1023,
            1025, 1030, 1031, 1032, 1033, 4000, 4001, 4002, 4003, 5000, 5001, 5002, 5003, 5005, 5004, 5008, 5006, 5007,
            1049
        )

        /**
         * Reads every row of an already-queried cursor into a State, starting from the first row;
         * a null or empty cursor gives an empty list. The cursor is not closed here, so the caller
         * keeps ownership.
         */
        fun getBatteryLogsRecords(c: Cursor?): MutableList<State> {
            val batteryStates: MutableList<State> = ArrayList()

            if (c != null && c.count > 0) {
                c.moveToFirst()

                while (!c.isAfterLast) {
                    val state: State = State.fromCursor(c)
                    batteryStates.add(state)
                    c.moveToNext()
                }
            }

            return batteryStates
        }

        /**
         * Reads the rows of each mapped table for recordId and builds the error type chosen by
         * that table's code. The map holds one entry, am4000_error_combined with code 37, so each
         * row is read with Failure.fromCursor.
         */
        fun getErrorLogsRecords(db: SQLiteDatabase, recordId: String): MutableList<BaseSyslog> {

            val currentErrors = HashMap<String, Int>()
            currentErrors["am4000_error_combined"] = 37
            val errors: MutableList<BaseSyslog> = ArrayList()

            for (tableName in currentErrors.keys) {
                // Rows are matched on the record_id column, and recordId is bound as an argument.
                val sql = "Select * from $tableName where record_id=?"

                // use closes the cursor when the block ends, including when a fromCursor call
                // throws.
                db.rawQuery(sql, arrayOf(recordId)).use { cDetail ->

                    if (cDetail != null && cDetail.count > 0) {

                        // The count check guarantees a first row before moveToFirst and the loop.
                        cDetail.moveToFirst()

                        val syslogCode = currentErrors[tableName]

                        if (syslogCode != null) {
                            while (!cDetail.isAfterLast) {

                                when (syslogCode) {
                                    33 -> {
                                        val halt = Halt.fromCursor(cDetail)
                                        errors.add(halt)
                                    }

                                    37 -> {
                                        val failure = Failure.fromCursor(cDetail)
                                        errors.add(failure as SyslogGenericError)
                                    }

                                    40 -> {
                                        val fc = FailedCharge.fromCursor(cDetail)
                                        errors.add(fc)
                                    }

                                    72 -> {
                                        val repeatedFailure: RepeatedFailure = RepeatedFailure.fromCursor(cDetail)
                                        errors.add(repeatedFailure)
                                    }

                                    80 -> {
                                        val grassErr: BladeGrassError = BladeGrassError.fromCursor(cDetail)
                                        errors.add(grassErr)
                                    }

                                    50 -> {
                                        val wheelErr: WheelError = WheelError.fromCursor(cDetail)
                                        errors.add(wheelErr)
                                    }

                                    71 -> {
                                        val e: PositionError = PositionError.fromCursor(cDetail)
                                        errors.add(e)
                                    }

                                    75 -> {
                                        val e: CompassError = CompassError.fromCursor(cDetail)
                                        errors.add(e)
                                    }

                                    64 -> {
                                        val e = MapFileError.fromCursor(cDetail)
                                        errors.add(e)
                                    }

                                    77 -> {
                                        val e = BladeError.fromCursor(cDetail)
                                        errors.add(e)
                                    }

                                    54 -> {
                                        val e = Tracefile.fromCursor(cDetail)
                                        errors.add(e)
                                    }
                                }

                                // Advances after each row, whichever branch ran; the loop ends
                                // once the cursor passes the last row.
                                cDetail.moveToNext()
                            }
                        }
                    }
                }
            }

            // Empty when the table has no rows for recordId.
            return errors
        }
    }
}
