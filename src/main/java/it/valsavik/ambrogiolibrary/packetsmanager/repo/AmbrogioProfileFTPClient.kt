/*
 * Keeps a local directory in step with a profile file and the files it lists on an FTP server, and
 * reports progress as a flow of UI states. On construction it creates the local root and records
 * an MD5 for each plain file in it. checkForUpdates runs the steps in order: download the profile,
 * parse it through ProfileDomParser, reject versions newer than the configured one, build the SQL
 * schema, download each listed file whose local MD5 differs, retry the failures, then prune the
 * root. The callback-based parser and schema builder are wrapped as suspend functions. All
 * transfers share one IFtpClient connection, which downloadFile opens when needed and drops on
 * failure.
 */
package it.valsavik.ambrogiolibrary.packetsmanager.repo

import it.valsavik.ambrogiolibrary.packetsmanager.calculateMD5
import it.valsavik.ambrogiolibrary.packetsmanager.ftp.IFtpClient
import it.valsavik.ambrogiolibrary.packetsmanager.model.AmbrogioProfileUiStatus
import it.valsavik.ambrogiolibrary.packetsmanager.model.AmbrogioRepoConfig
import it.valsavik.ambrogiolibrary.packetsmanager.model.DownloadInfo
import it.valsavik.ambrogiolibrary.packetsmanager.profile.database.ProfileDatabaseBuilder
import it.valsavik.ambrogiolibrary.packetsmanager.profile.model.Profile
import it.valsavik.ambrogiolibrary.packetsmanager.profile.parser.DefaultProfileParser
import it.valsavik.ambrogiolibrary.packetsmanager.profile.parser.ProfileDomParser
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

class AmbrogioProfileFTPClient(private val cfg: AmbrogioRepoConfig, private val client: IFtpClient)
{
    companion object {
        const val TAG = "FTPClient"

        /**
         * Number of extra passes made over downloads that failed in the first pass.
         */
        private const val FILE_DOWNLOAD_RETRY = 3
    }
    
    /**
     * Maps each plain file directly under the root to its uppercase MD5, or null if it could not
     * be read; it is filled in init and again before pruning.
     */
    private var localFiles: Map<File, String?> = mapOf()
        private set

    private val profileRemotePath = "${cfg.remoteProfileDir}/${cfg.profileName}"
    private val profileLocalPath: File = cfg.root.resolve(cfg.profileName)

    init {
        initLocalRootDirectory(cfg.root)
        fetchLocalFile(cfg.root)
    }


    //
    //  Sort of Initialization
    // -------------------------

    private fun initLocalRootDirectory(root: File)
    {
        if(!root.exists())
            root.mkdirs()        
    }

    private fun fetchLocalFile(dir: File)
    {
        // listFiles returns null when the path is not a readable directory, which gives an empty
        // map; subdirectories are neither listed nor entered.
        localFiles = dir.listFiles() ?.filter { file -> file.isFile } ?.associateWith{ file -> getMD5(file)} ?: mapOf()
    }


    //
    //  File Management
    // -----------------

    private fun remoteFilePath(filename: String) = "${cfg.remoteProfileDir}/${filename}"

    private fun getMD5(filename: String): String?
    {
        return getMD5(File(filename))
    }

    private fun getMD5(file: File): String?
    {
        return try 
        {
            // Uppercasing with Locale.ROOT keeps hashes comparable whatever the default locale is;
            // a missing or unreadable file ends in the catch and gives null.
            getMD5(file.inputStream()) ?.uppercase(Locale.ROOT)
        } 
        catch(e: Exception)
        { 
            null 
        }
    }

    private fun getMD5(input: FileInputStream): String? = calculateMD5(input)

    private fun getAbsolutePath(filename: String) = getAbsolutePath(File(filename))

    /**
     * Kotlin's File.resolve returns its argument unchanged when that argument is absolute, so an
     * entry such as "/x/y" is not placed under the root; isInsideRoot is what keeps such paths
     * out.
     */
    private fun getAbsolutePath(file: File) = cfg.root.resolve(file)

    private fun isInsideRoot(file: File): Boolean
    {
        return try
        {
            // Canonical forms resolve ".." and symlinks, so "libs/../../x" ends up outside the
            // root and gives false; an IOException from canonicalization also gives false.
            file.canonicalFile.toPath().startsWith(cfg.root.canonicalFile.toPath())
        }
        catch(e: Exception)
        {
            false
        }
    }


    private suspend fun downloadProfile(profileName: String): Boolean 
    { 
        // PROFILE=LOCAL_ROOT_DIR/PROF_NAME
        val profile = getAbsolutePath(profileName).path 

        // PROFILE_MD5 = MD5(PROFILE)
        val profile_md5 = getMD5(profile) ?: ""
        
        // BUILE DOWNLOAD INFO
        val download_info = DownloadInfo(profileRemotePath, profile, profile_md5, 0)
        
        val result = downloadFile(download_info)

        // DO FILE REPLACE ?
        if(result && !compareMD5(download_info.expectedMd5, getMD5(File(download_info.destination))!!))
        {
            doFileReplace(download_info.destination, download_info.realName)
            return true
        }

        return result
    }

    /**
     * Case-insensitive match, e.g. "ab12" against "AB12" is true; an empty second hash never
     * matches, so a profile entry with an empty md5 is downloaded on every run.
     */
    private fun compareMD5(currentMD5: String, newMD5: String): Boolean { return (currentMD5.uppercase() == newMD5.uppercase()) && (newMD5.isNotEmpty()) }


    private fun doFileReplace(sourceName: String, newName: String)
    {
        val source = File(sourceName)
        val target = File(newName)
        source.renameTo(target)
    }


    private suspend fun downloadFile(info: DownloadInfo): Boolean
    {
        try {
            if(!client.isConnected()) {
                // Port 21 is fixed and the credentials come from cfg; once connected, the same
                // connection serves every later download.
                client.connect(cfg.host, 21, cfg.user, cfg.password)
            }

            // Checked again so that a connect which did not take effect goes to the failure path
            // instead of attempting a transfer.
            if(client.isConnected()) 
            {
                val r = client.download(info.url, File(info.destination))
                if(r) 
                {
                    return true
                }
                else
                    throw Exception("Cannot download file at ${info.url}")
                
            }
            else
                throw Exception("Client Not Connected!!!")
            
        } catch (e: Exception) {
            // On a dropped connection QUIT fails as well; that failure must not stop the retries.
            if(client.isConnected())
                try { client.disconnect() } catch (d: Exception) { d.printStackTrace() }

            e.printStackTrace()
            return false
        }
    }

    suspend fun parseProfile(profileFile: File): Boolean
    {
        // Suspends until the parser listener fires and resumes with true on completion or false on
        // failure; the parsed result is read afterwards from the ProfileDomParser instance.
        return suspendCancellableCoroutine { continuation ->
            val profileCallback = object : DefaultProfileParser.OnProfileParserListener 
            {
                override fun onParseCompleted() = continuation.resumeWith(Result.success(true))

                override fun onParseFailed() = continuation.resumeWith(Result.success(false))
            }

            ProfileDomParser.Parse(profileFile, profileCallback)
        }
    }

    suspend fun buildLocalProfileSchema(profile: Profile): Boolean
    {
        // Same listener-to-suspend bridge as parseProfile; the result only reports whether the
        // schema build succeeded.
        return suspendCancellableCoroutine { continuation ->
            val builderCallback = object : ProfileDatabaseBuilder.OnBuildProfileDatabaseListener
            {
                override fun onSchemaBuilt() = continuation.resumeWith(Result.success(true))
    
                override fun onSchemaBuildFailed() = continuation.resumeWith(Result.success(false))
            }

            ProfileDatabaseBuilder.buildProfileSqlSchema(profile, builderCallback)
        }
    }

    /**
     * A cold flow, so each collect runs every step again; the early returns in steps one and two
     * end the flow with no status after CheckingForUpdate.
     */
    fun checkForUpdates(): Flow<AmbrogioProfileUiStatus> = flow {

        // <1> : DOWNLOAD THE PROFILE
        emit(AmbrogioProfileUiStatus.CheckingForUpdate)
        if(!downloadProfile(cfg.profileName)) return@flow

        // <2> : PARSE THE PROFILE
        if(!parseProfile(profileLocalPath)) return@flow

        // <3> : GET THE PROFILE VERSION  
        val profile = ProfileDomParser.getInstance().profile

        // <4> : CHECK CURRENT APP-PROFILE VERSION
        if(profile.version > cfg.profileVersion) 
        {
            // For example, a profile version of 5 with cfg.profileVersion 4 stops here, before any
            // schema or file work.
            emit(AmbrogioProfileUiStatus.UnsupportedProfile)
            return@flow
        }   

        // <5> : BUILD THE SQL SCHEMA
        if(!buildLocalProfileSchema(profile)) 
        {
            emit(AmbrogioProfileUiStatus.DatabaseCorrupted)
            return@flow
        }
    
        // <6> : DOWNLOAD THE LIBS        
        // TODO: OPTIMIZE THIS!
        val totalAssets = profile.files.size
        var currentDownloadedAssets = 0
        var failedDownloadInfos = mutableListOf<DownloadInfo>()

        for(i in 0 until profile.files.size) 
        {
            val fileInfo = profile.files[i]
            val localFilePath = getAbsolutePath(fileInfo.path)
            if(!isInsideRoot(localFilePath))
            {
                Timber.tag(TAG).w("Skipping file outside local root: ${fileInfo.path}")
                continue
            }
            // A missing local file gives "", which never matches, so the file is always
            // downloaded.
            var localFileMD5 = getMD5(localFilePath) ?: ""
            if(!compareMD5(localFileMD5, fileInfo.md5))
            {
                Timber.tag(TAG).d("Donwloading: ${fileInfo.path} -> ${localFileMD5} <-> ${fileInfo.md5} ")
                val info = DownloadInfo(remoteFilePath(fileInfo.path), getAbsolutePath(fileInfo.path).path , fileInfo.md5, i)
                when(downloadFile(info))
                {
                    true -> 
                    {
                        doFileReplace(info.destination, info.realName)
                        currentDownloadedAssets += 1
                        // Progress is a share of all listed files with integer division, e.g. the
                        // third download out of 8 entries emits 37; files that are skipped or
                        // already up to date are not counted.
                        emit(AmbrogioProfileUiStatus.DownloadInProgress((currentDownloadedAssets * 100 / totalAssets)))
                    }
                    else -> 
                        failedDownloadInfos.add(info)
                }
            }
        }
        
        // RETRY
        var retries = FILE_DOWNLOAD_RETRY
        // Makes at most FILE_DOWNLOAD_RETRY passes; iterating over a toList copy lets entries be
        // removed from failedDownloadInfos inside the loop without a
        // ConcurrentModificationException.
        while(retries > 0 && failedDownloadInfos.isNotEmpty())
        {
            retries--
            for(info in failedDownloadInfos.toList())
            {
                when(downloadFile(info))
                {
                    true -> 
                    {
                        failedDownloadInfos.remove(info)
                        currentDownloadedAssets += 1
                        emit(AmbrogioProfileUiStatus.DownloadInProgress((currentDownloadedAssets * 100 / totalAssets)))
                    }
                }

            }
        }



        if(failedDownloadInfos.isNotEmpty()) 
        {
            // Any file still failing after the retries is reported as DatabaseCorrupted, and the
            // root is not pruned.
            emit(AmbrogioProfileUiStatus.DatabaseCorrupted)
            return@flow
        }

        // Remove local files that are no longer listed in the profile
        fetchLocalFile(cfg.root)
        val fileNames = profile.files.map { item -> item.path }
        // A root file is kept only when its bare name equals the profile name or exactly equals
        // one of the listed path strings; every other plain file in the root is deleted.
        localFiles.keys.forEach {file -> if((!(file.name == cfg.profileName)) && !fileNames.contains(file.name)) file.delete()}
        
        //  <7>: CHECK IF RELEASE NOTE UPDATED
        val shouldShowReleaseNotes = profile.releaseNotesUpdated()
        val releaseNotes = profile.releaseNotes

        // <8>: RETURN SUCCESS
        emit(AmbrogioProfileUiStatus.Done(shouldShowReleaseNotes, releaseNotes))
    }

    private fun downloadRequiredFiles() 
    {

        

    }


}
