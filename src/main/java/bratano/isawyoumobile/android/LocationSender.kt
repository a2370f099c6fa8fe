/*
 * Collects location updates on an IO coroutine in a process-wide scope and posts each non-null fix
 * to the server through DeviceInteractor, logging sends that come back as API errors. The single
 * job field is what stops a second collector from starting.
 */
package bratano.isawyoumobile.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import bratano.isawyoumobile.android.util.SEND_LOCATION_DELAY_MS
import bratano.isawyoumobile.android.util.TimeUtil
import bratano.isawyoumobile.domain.interactor.DeviceInteractor
import bratano.isawyoumobile.domain.interactor.LoggerInteractor
import bratano.isawyoumobile.domain.interactor.UserInteractor
import bratano.isawyoumobile.domain.model.createlocation.CreateLocationModel
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.usecase.GetLocationUpdatesUseCase

/**
 * Sends the device location to the server, at most once per [SEND_LOCATION_DELAY_MS], for as long
 * as the process lives.
 */
object LocationSender {

    /**
     * SupervisorJob keeps the scope alive if the launched job fails, so a later call can launch a
     * new one.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Null until the first start, and the only record of whether a collector is running.
     */
    private var job: Job? = null

    /**
     * Starts sending once; later calls while it runs do nothing.
     */
    fun startSendingLocationDuringApplicationLifetime(
        getLocationUpdatesUseCase: GetLocationUpdatesUseCase,
        deviceInteractor: DeviceInteractor,
        loggerInteractor: LoggerInteractor,
        userInteractor: UserInteractor,
    ) {
        if (job?.isActive == true) return
        job = scope.launch {
            // filterNotNull drops null emissions, so only real fixes reach the server.
            getLocationUpdatesUseCase.get().filterNotNull().collect { location ->
                val now = TimeUtil.getCurrentTimeWithPattern()
                // Both time fields of the model get the same timestamp string.
                val response = deviceInteractor.createLocation(
                    CreateLocationModel(location.longitude, location.latitude, location.altitude, now, now)
                )
                // Only API errors are logged, with the user id and the error's name.
                if (response is ApiResponse.ApiError) {
                    loggerInteractor.sendLog("Location not sent for user ${userInteractor.getUserId()}: ${response.name}")
                }
                // The delay runs inside collect, so the next location is not taken until it ends;
                // this is what limits the send rate.
                delay(SEND_LOCATION_DELAY_MS)
            }
        }
    }
}
