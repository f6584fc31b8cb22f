/*
 * Lets a thin client show quick documentation for a given editor and offset by fetching it from
 * the host over the protocol model. A lazily started coroutine opens a quick doc session once, and
 * `computeDocumentation` awaits it to get the element's HTML description. The same session and
 * lifetime are handed to new targets built for followed links, each carrying the info that the
 * link fetched. Presentation reads location data from that info, which is only filled in after the
 * session has started.
 */
package com.jetbrains.thinclient.quickDoc

import com.intellij.model.Pointer
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.LinkResolveResult
import com.intellij.platform.backend.presentation.TargetPresentation
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import com.jetbrains.rd.ide.model.QuickDocSession
import com.jetbrains.rd.ide.model.SessionRequest
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.quickDocHostModel
import com.jetbrains.rd.ui.icons.fromModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocolModel
import com.jetbrains.rdclient.ui.RichTextHtmlUtils
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import java.awt.Color
import javax.swing.Icon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Acts as its own pointer, so dereferencing returns this same instance with its deferred session
 * and cached info intact.
 */
internal class ThinClientDocumentationTarget(
    private val provider: ThinClientEditorDocumentationTargetProvider,
    private val editorId: TextControlId,
    private val offset: Int,
    private val initialLifetime: Lifetime? = null,
    private val initialSession: QuickDocSession? = null,
    private val initialElementInfo: QuickDocElementInfo? = null,
) : DocumentationTarget, Pointer<ThinClientDocumentationTarget> {
    /**
     * Runs the session request off the calling thread on the IO dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Reads `provider.nextLifetime` at most once, and only when no `initialLifetime` was given.
     */
    private val newLifetime by lazy {
        provider.nextLifetime
    }

    val lifetime: Lifetime
        get() = initialLifetime ?: newLifetime

    override fun createPointer(): Pointer<out DocumentationTarget> = this

    override fun dereference(): ThinClientDocumentationTarget = this

    /**
     * With LAZY start, nothing is sent until the first `await`, and every later `await` gets the
     * same session instead of opening another.
     */
    private val quickDocSessionAsync = scope.async(start = CoroutineStart.LAZY) {
        val quickDocSession = provider.project.frontendProjectSession.protocolModel.quickDocHostModel.startQuickDocSession.startSuspending(
            lifetime,
            SessionRequest(editorId = editorId, offset = offset)
        )

        // Fill in the initial information, if quick doc session has it available
        computedQuickDocInfo = quickDocSession?.initialInfo

        return@async quickDocSession
    }

    private suspend fun tryGetOrCreateQuickDocSession(): QuickDocSession? {
        // A terminated lifetime returns null before the deferred request is ever started.
        if (lifetime.isNotAlive) return null
        // Targets made by `resolveLink` reuse the session they were given, so
        // `quickDocSessionAsync` never runs for them.
        return initialSession ?: quickDocSessionAsync.await()
    }

    private var computedQuickDocInfo: QuickDocElementInfo? = null

    /**
     * Try to get the quick doc element information, creating a session if necessary.
     */
    private suspend fun tryGetOrCreateQuickDocElementInfo(): QuickDocElementInfo? {
        // Link targets already carry the fetched info, so they return it without touching the
        // session.
        if (initialElementInfo != null) return initialElementInfo

        val quickDocSession = tryGetOrCreateQuickDocSession()

        return quickDocSession?.initialInfo
    }

    override fun computePresentation(): TargetPresentation =
        object : TargetPresentation {
            override val backgroundColor: Color?
                get() = null
            override val containerText: String?
                get() = null
            override val containerTextAttributes: TextAttributes?
                get() = null
            override val icon: Icon?
                get() = null
            override val locationIcon: Icon?
                get() {
                    // Until the session has started, `computedQuickDocInfo` is null, so a plain
                    // target reports no location icon or text before its documentation is
                    // requested.
                    val tooltipElementInfo = initialElementInfo ?: computedQuickDocInfo
                    return tooltipElementInfo?.locationIcon?.fromModel()
                }
            override val locationText: String?
                get() {
                    val tooltipElementInfo = initialElementInfo ?: computedQuickDocInfo
                    return tooltipElementInfo?.locationText
                }
            override val presentableText: String
                get() = PlatformFrontendSplitBundle.message("")
            override val presentableTextAttributes: TextAttributes?
                get() = null
        }

    override fun computeDocumentation(): DocumentationResult =
        DocumentationResult.asyncDocumentation {
            // A missing description or a failed highlight gives a null result rather than an empty
            // page.
            val descriptionHtml = tryGetOrCreateQuickDocElementInfo()?.descriptionHtml ?: return@asyncDocumentation null
            val highlighted = RichTextHtmlUtils.highlightAttributedParts(descriptionHtml) ?: return@asyncDocumentation null
            DocumentationResult.documentation(highlighted)
        }

    suspend fun resolveLink(url: String): LinkResolveResult? {
        val session = tryGetOrCreateQuickDocSession() ?: return null

        // The link is resolved in the shared session under the same lifetime, so the new target
        // ends with the original one.
        val info = session.fetchInfoByLink.startSuspending(lifetime, url)
        val target = ThinClientDocumentationTarget(provider, editorId, offset, lifetime, session, info)

        return LinkResolveResult.resolvedTarget(target)
    }
}
