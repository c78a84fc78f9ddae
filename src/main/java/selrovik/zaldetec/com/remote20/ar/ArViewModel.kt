/*
 * Prepares an ARCore augmented image database for a session and passes coordinate changes on as
 * deltas. At construction it parses a JSON raw resource into arResources. start then turns loading
 * on and launches a coroutine. The coroutine either deserializes a cached database file from app
 * storage, or builds one from the drawables the JSON lists and saves it. It assigns the result to
 * the config and turns loading off. Video and image lookups go to the repository by the detected
 * image's name, and updateX, updateY and updateZ publish the change from the previous value on
 * each axis.
 */
package selrovik.zaldetec.com.remote20.ar

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.ar.core.AugmentedImage
import com.google.ar.core.AugmentedImageDatabase
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.squareup.moshi.Moshi
import com.zaldetec.valdalor.commons.lifecycle.Event
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ArViewModel(application: Application, private val repo: ArRepository): AndroidViewModel(application) {

    companion object {
        const val AR_DB_NAME = "image_db_test.imgdb"
    }

    /**
     * Set in init by loadAugmentedArDatabase, so it is ready before start can reach
     * rebuildAugmentedImageDb; it becomes an empty ArDatabase when the JSON parses to null.
     */
    private lateinit var arResources: ArDatabase


    /**
     * Last value given to each update method; starting at 0 means the first delta equals the value
     * itself, e.g. updateX(5f) then updateX(3f) emits 5 then -2.
     */
    private var xValue: Float = 0f
    private var yValue: Float = 0f
    private var zValue: Float = 0f

    /**
     * start sets this to true synchronously with value, and the coroutine clears it with
     * postValue.
     */
    private val _forceLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _forceLoading

    private val _errorMessages = MutableLiveData<Event<String>>()
    val errorMessages: LiveData<Event<String>> = _errorMessages

    private val _dx = MutableLiveData<Event<Float>>()
    val dx: LiveData<Event<Float>> = _dx

    private val _dy = MutableLiveData<Event<Float>>()
    val dy: LiveData<Event<Float>> = _dy

    private val _dz = MutableLiveData<Event<Float>>()
    val dz: LiveData<Event<Float>> = _dz

    init {
        loadAugmentedArDatabase()
    }

    /**
     * Utility function to read a local saved ImageDatabase on the device
     **/
    private fun loadLocalAugmentedDb(session: Session, dbName: String = AR_DB_NAME): AugmentedImageDatabase? {
        // Returns null when no file exists, which makes checkForUpdates rebuild; exceptions from
        // deserialize are not caught here.
        return with(File(getApplication<Application>().filesDir.absolutePath + "/" + dbName)) {
            if(exists()) {
                FileInputStream(this).use {
                    AugmentedImageDatabase.deserialize(session, it)
                }
            } else null
        }
    }

    /**
     * utility function to save the image database on the local device
     **/
    private fun saveImageDbToLocal(imageDatabase: AugmentedImageDatabase, dbName: String = AR_DB_NAME): Boolean {
        // Any exception during the write, including from serialize, is printed and reported as
        // false instead of thrown.
        return try {
            with(File(getApplication<Application>().filesDir.absolutePath + "/" + dbName)) {
                FileOutputStream(this).use { imageDatabase.serialize(it) }
            }
            true
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }

    /**
     * The same name string serves as the drawable resource name and, in rebuildAugmentedImageDb,
     * as the image name in the database.
     */
    private fun loadAugmentedImageBitmap(imageName: String): Bitmap
            = BitmapFactory.decodeResource(getApplication<Application>().resources,
        getApplication<Application>().resources.getIdentifier(imageName, "drawable", "it.valsavik.niko.ar_module")
                .apply { println("AR LOOK For : $imageName") }
    )

    /**
     * This method will setup the JSON database configuration that contains all
     * the resources we want to add to the config/database
     **/
    private fun loadAugmentedArDatabase() {
        // Reads the whole raw resource as UTF-8 text before parsing, and runs during construction.
        return getApplication<Application>().resources.openRawResource(R.raw.ar_db).use { inputStream ->
            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(ArDatabase::class.java)
            val inputValue = inputStream.bufferedReader(Charsets.UTF_8).readText()

            arResources = jsonAdapter.fromJson(inputValue) ?: ArDatabase()
        }
    }

    /**
     * This utility function will rebuild a fresh database from JSON configuration
     **/
    private fun rebuildAugmentedImageDb(config: Config, session: Session): Boolean {
        // Each resource's name becomes the image key that AugmentedImage.name later returns for
        // the repository lookups.
        val database = AugmentedImageDatabase(session)
        // The parenthesised lambda parameter destructures each entry, taking its first component
        // as item.
        arResources.db.resources.forEach { (item) ->
            database.addImage(item.name, loadAugmentedImageBitmap(item.name))
        }
        // The config gets the database before saving, so a failed save still leaves it in use for
        // this session.
        config.augmentedImageDatabase = database
        return saveImageDbToLocal(database)
    }

    /**
     * Start with setup and config for augmentedDatabase
     **/
    fun start(config: Config, session: Session) {

        // * Force Loading View
        _forceLoading.value = true

        // * Load the cached image database into the config, or build it
        checkForUpdates(config, session)
    }

    /**
     * Loads the locally cached image database into the config, or builds it from the JSON
     * configuration (which also caches it) when none is cached, then stops the loading view.
     **/
    private fun checkForUpdates(config: Config, session: Session): Job
        = viewModelScope.launch {

            // A cached file takes precedence and is not compared with the JSON, so JSON changes
            // apply only once no cached file exists.
            val cachedConfig = loadLocalAugmentedDb(session)

            if (cachedConfig != null) {
                config.augmentedImageDatabase = cachedConfig
            } else {
                rebuildAugmentedImageDb(config, session)
            }
            println("DATABASE: ${config.augmentedImageDatabase?.numImages}")

            // Runs after either branch, ending the loading state that start set.
            _forceLoading.postValue(false)

        }

    /**
     * All three lookups key on the detected image's name, as added in rebuildAugmentedImageDb.
     */
    fun getVideoUrl(augmentedImage: AugmentedImage): Uri? = repo.getVideoUrl(augmentedImage.name)

    fun getVideoMetadata(augmentedImage: AugmentedImage): ResourceMetadata? = repo.getVideoMetadata(augmentedImage.name)

    fun getImageMetadata(augmentedImage: AugmentedImage): ResourceMetadata? = repo.getImageMetadata(augmentedImage.name)

    fun updateX(x: Float) {
        // The delta is taken before the stored value is replaced; the same order holds for y and
        // z.
        val dx = x - xValue
        xValue = x
        _dx.value = Event(dx)
    }

    fun updateY(y: Float) {
        val dy = y - yValue
        yValue = y
        _dy.value = Event(dy)
    }

    fun updateZ(z: Float) {
        val dz = z - zValue
        zValue = z
        _dz.value = Event(dz)
    }
}
