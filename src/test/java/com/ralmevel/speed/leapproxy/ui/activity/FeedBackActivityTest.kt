/*
 * Tests FeedBackActivity's form against StubApiServer. An empty form or a bad email shows its own
 * toast and posts nothing. A good form posts JSON to ApiUrls.feedbackUrl() with the email, topic,
 * body, device id and application key, then shows thanks and finishes. A failed post keeps the
 * form open for another try. The form views are reached through the private binding field by
 * reflection, and ByteFormatter.loadScaledBitmap is checked for shrinking a large image.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.view.View
import com.alibaba.fastjson.JSON
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.R
import com.ralmevel.speed.leapproxy.databinding.FeedbackBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubApiServer
import unnamed.startStubServer
import unnamed.ApiUrls
import unnamed.ByteFormatter
import unnamed.backendDown
import unnamed.waitFor

@RunWith(RobolectricTestRunner::class)
class FeedBackActivityTest {
    @Before
    fun start() {
        startStubServer()
    }

    @After
    fun stop() = StubApiServer.stop()

    private fun form(activity: FeedBackActivity): FeedbackBinding {
        val field = FeedBackActivity::class.java.getDeclaredField("binding").apply { isAccessible = true }
        return field.get(activity) as FeedbackBinding
    }

    /**
     * The topic is chosen by opening the topic field and clicking its first option; the third test
     * shows this option is sent as string i9.
     */
    private fun sendGoodForm(activity: FeedBackActivity): FeedbackBinding {
        val form = form(activity)
        form.etTopic.performClick()
        form.topicOption1.performClick()
        form.etEmail.setText("user@example.org")
        form.etContent.setText("It drops after a minute")
        form.btnSubmit.performClick()
        return form
    }

    @Test
    fun emptyFieldOrBadEmailShowsItsToastAndSendsNothing() {
        val activity = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val form = form(activity)
        form.btnSubmit.performClick()
        // Nothing filled: toast i5.
        assertEquals(activity.getString(R.string.i5), ShadowToast.getTextOfLatestToast())
        form.etTopic.performClick()
        form.topicOption1.performClick()
        form.etEmail.setText("not-an-address")
        form.etContent.setText("It drops")
        form.btnSubmit.performClick()
        // Topic and content are filled and only the email is malformed: toast i6.
        assertEquals(activity.getString(R.string.i6), ShadowToast.getTextOfLatestToast())
        // The pause and the wait that passes at once give any background post time to arrive
        // before the check that nothing was posted.
        Thread.sleep(200)
        waitFor { true }
        assertTrue(StubApiServer.posted(ApiUrls.feedbackUrl()).isEmpty())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aFailedSendKeepsTheFormAndTheNextTryGoesThrough() {
        backendDown()
        val activity = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val form = sendGoodForm(activity)
        // The loading view going away marks the end of the failed attempt, and only then is the
        // toast checked.
        waitFor { form.loadingView.visibility == View.GONE }
        assertEquals(activity.getString(R.string.hq), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        startStubServer()
        // The fields are not filled again: the posted body below shows that the form kept them.
        form.btnSubmit.performClick()
        waitFor { activity.isFinishing }
        // single() requires exactly one post, so the attempt made while the backend was down did
        // not reach the server.
        assertEquals("It drops after a minute", JSON.parseObject(StubApiServer.posted(ApiUrls.feedbackUrl()).single()).getString("body"))
    }

    @Test
    fun goodFormReachesTheServerThenThanksAndCloses() {
        val activity = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        sendGoodForm(activity)
        waitFor { activity.isFinishing }
        val sent = JSON.parseObject(StubApiServer.posted(ApiUrls.feedbackUrl()).single())
        assertEquals("user@example.org", sent.getString("emailAddress"))
        assertEquals(activity.getString(R.string.i9), sent.getString("topic"))
        assertEquals("It drops after a minute", sent.getString("body"))
        assertEquals(LeapProxyApp.deviceId, sent.getString("equipId"))
        assertEquals(ApiUrls.appKey(), sent.getString("applicationKey"))
        assertEquals(activity.getString(R.string.i7), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLargeSquareImageIsDecodedScaledDown() {
        val activity = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val file = java.io.File.createTempFile("square", ".png")
        // The PNG is written with the JVM's ImageIO and then decoded through a file Uri like a
        // picked image.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(2000, 2000, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file)
        val bitmap = ByteFormatter.loadScaledBitmap(activity, android.net.Uri.fromFile(file))
        // Only a width below 2000 is required; the exact scale is not checked.
        assertTrue(bitmap.width < 2000)
    }
}
