/*
 * A per-frame listener picks up newly tracked augmented images, anchors a LoadingViewNode at each
 * one's centre and keeps asking the view model for that image's video URL. Once a URL comes back,
 * a looping MediaPlayer is prepared; when it is ready it starts and the loading node leaves the
 * scene. Three maps keyed by image name share this state: loadingNodes (every image seen, and
 * moved by the dx/dy/dz events), waitingForVideo (images still without a URL) and players
 * (released in onDestroyView). start must run after the session and the view exist.
 */
package selrovik.zaldetec.com.remote20.ar

import android.media.MediaPlayer
import android.net.Uri

import com.google.ar.core.AugmentedImage
import com.google.ar.core.Config
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.ux.ArFragment
import com.zaldetec.valdalor.commons.lifecycle.EventObserver

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The AR view of ArMainContainer. Each newly tracked image gets a loading node at its centre;
 * once the repository has the image's video URL, the video plays on it and the node leaves the
 * scene.
 */
class ArVideoFragment : ArFragment() {

    // The parent's view model, which its sliders update.
    private val viewmodel: ArViewModel by lazy { requireParentFragment().getViewModel() }

    private val loadingNodes = HashMap<String, LoadingViewNode>()
    private val waitingForVideo = HashMap<String, AugmentedImage>()
    private val players = HashMap<String, MediaPlayer>()

    fun start() {
        // Throws if the AR session has not been created yet.
        val session = arSceneView.session!!
        val config = Config(session)
        viewmodel.start(config, session)
        // The config given to viewmodel.start is applied to the session only when loading turns
        // false, and again on each later false value.
        viewmodel.loading.observe(viewLifecycleOwner) { loading ->
            if (!loading) session.configure(config)
        }

        // EventObserver applies each offset once, and only to the nodes that exist at that moment.
        viewmodel.dx.observe(viewLifecycleOwner, EventObserver { dx ->
            loadingNodes.values.forEach { it.updateWordPosition(dx = dx) }
        })
        viewmodel.dy.observe(viewLifecycleOwner, EventObserver { dy ->
            loadingNodes.values.forEach { it.updateWordPosition(dy = dy) }
        })
        viewmodel.dz.observe(viewLifecycleOwner, EventObserver { dz ->
            loadingNodes.values.forEach { it.updateWordPosition(dz = dz) }
        })

        arSceneView.scene.addOnUpdateListener(::onUpdateFrame)
    }

    private fun onUpdateFrame(frameTime: FrameTime) {
        arSceneView.arFrame?.getUpdatedTrackables(AugmentedImage::class.java)?.forEach { image ->
            if (image.trackingState == TrackingState.TRACKING && !loadingNodes.containsKey(image.name)) {
                val node = LoadingViewNode(requireContext(), transformationSystem)
                node.addToScene(this, image.createAnchor(image.centerPose))
                // The scale is set only when the view model has metadata for the image.
                viewmodel.getImageMetadata(image)?.let { node.setScale(it.width, image.extentX) }
                loadingNodes[image.name] = node
                waitingForVideo[image.name] = image
            }
        }
        // toList copies the values so that remove inside the loop does not change the map being
        // iterated.
        waitingForVideo.values.toList().forEach { image ->
            viewmodel.getVideoUrl(image)?.let { url ->
                waitingForVideo.remove(image.name)
                // The image leaves waitingForVideo before play, so the next frame does not start a
                // second player for it.
                play(image, url)
            }
        }
    }

    private fun play(image: AugmentedImage, url: Uri) {
        players[image.name] = MediaPlayer().apply {
            setDataSource(requireContext(), url)
            isLooping = true
            // The loading node stays visible until the video is ready. Its entry stays in
            // loadingNodes, so the image is not treated as new later.
            setOnPreparedListener {
                it.start()
                loadingNodes[image.name]?.removeFromScene(this@ArVideoFragment)
            }
            // Preparation runs asynchronously, so the frame callback is not blocked; the listener
            // above fires later.
            prepareAsync()
        }
    }

    override fun onDestroyView() {
        // Frees every player's resources before the view goes away, and clearing the map drops the
        // released players.
        players.values.forEach { it.release() }
        players.clear()
        super.onDestroyView()
    }
}
