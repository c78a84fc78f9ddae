/*
 * A transformable Sceneform node that shows a progress layout on a child node attached to an AR
 * anchor. The child's renderable loads asynchronously, so setScale has no effect until loading
 * completes. addToScene wraps the node in a new AnchorNode, and removeFromScene detaches both.
 * updateWordPosition shifts the local position by deltas divided by 1000.
 */
package selrovik.zaldetec.com.remote20.ar

import android.content.Context
import android.util.Log
import com.google.ar.core.Anchor
import com.google.ar.core.Pose
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.rendering.DpToMetersViewSizer
import com.google.ar.sceneform.rendering.ViewRenderable
import com.google.ar.sceneform.ux.ArFragment
import com.google.ar.sceneform.ux.TransformableNode
import com.google.ar.sceneform.ux.TransformationSystem

class LoadingViewNode(
    context: Context,
    transformationSystem: TransformationSystem
): TransformableNode(transformationSystem) {

    /**
     * The child holds the view, so its rotation and size change without altering this node's own
     * transform.
     */
    private val uiElement = Node()

    init {

        uiElement.apply {
            setParent(this@LoadingViewNode)
            isEnabled = true
        }

        // Built asynchronously: until thenAccept runs, uiElement has no renderable, and a failure
        // is logged and leaves it empty.
        ViewRenderable.builder()
            .setView(context, R.layout.progress_layout)
            .build()
            .thenAccept { renderable ->
                uiElement.apply {
                    this.renderable = renderable
                    renderable.isShadowCaster = false
                    renderable.isShadowReceiver = false
                }
            }.exceptionally {
                Log.e("LoadingAnchorNode", "Could not create ViewRenderable", it)
                null
            }
    }

    fun removeFromScene(arFragment: ArFragment) {
        // Removes the AnchorNode made by addToScene from the scene and then detaches this node;
        // with no parent, only setParent(null) runs.
        parent?.let { parentNode ->
            arFragment.arSceneView.scene.removeChild(parentNode)
        }
        setParent(null)
    }

    fun addToScene(arFragment: ArFragment, anchor: Anchor) {
        // Each call creates a new AnchorNode without removing any earlier one, so call
        // removeFromScene before adding again.
        val anchorNode = AnchorNode(anchor)
        setParent(anchorNode)
        arFragment.arSceneView.scene.addChild(anchorNode)
        // An identity translation pose has qx 0 and qw 1, so the quaternion components are (0, 90,
        // -90, 1).
        Pose.makeTranslation(0f,0f,0f).let {
            uiElement.localRotation = Quaternion(it.qx(), 90f, -90f, it.qw())
        }
    }

    fun updateWordPosition(dx: Float? = null, dy: Float? = null, dz: Float? = null) {

        // Changed per axis and written back through the localPosition setter at the end.
        val local = localPosition

        println("ARvIDEO DX: ${dx} - DY: ${dy} - DZ: ${dz}")

        // A delta of 50 moves the node 0.05 along x; a null axis stays unchanged.
        dx?.let {
            local.x += it / 1000
            println("ARvIDEO DX: ${dx}")
        }

        dy?.let {
            local.y += it / 1000
            println("ARvIDEO DY: ${dy}")
        }

        dz?.let {
            local.z += it / 1000
            println("ARvIDEO DZ: ${dz}")
        }

        println("ARvIDEO POS: ${local.x} -  ${local.y}-  ${local.z}")

        localPosition = local

    }

    /**
     * The scale is the source width over the image width, e.g. 2000 / 100 gives 20.
     */
    fun setScale(sourceImageWidth: Float, imageWidth: Float) {
        val scale = sourceImageWidth / imageWidth
        (uiElement.renderable as ViewRenderable?)?.apply {
            // Integer division truncates: 2000 over 100 gives scale 20 and 2 dp per meter. A scale
            // below 10 gives 1, as the sizer takes only positive values.
            sizer = DpToMetersViewSizer((scale.toInt() / 10).coerceAtLeast(1))
        }
    }

}
