/*
 * Collects a feedback topic, email address, message and optional image from the user and posts
 * them as a JSON body to a feedback endpoint through a shared Volley queue. A tap on submit passes
 * through validation in onSubmitClick, then submitFeedback builds the parameters and queues a
 * FeedbackRequest whose headers come from ApiRequestHelper. The canSubmit flag is shared by the
 * click handler, the error listener and the finished-listener, so only one submission is in flight
 * at a time. It is re-armed after a validation failure or a network error. A picked image arrives
 * through onActivityResult and is kept as an encoded string in iconData until it is cleared or
 * sent.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.View.OnFocusChangeListener
import android.widget.EditText
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.R
import org.json.JSONObject
import com.ralmevel.speed.leapproxy.databinding.FeedbackBinding
import unnamed.ApiRequestHelper
import unnamed.ApiUrls
import unnamed.ByteFormatter
import unnamed.HeaderJsonRequest
import unnamed.LocaleUtils
import unnamed.RequestQueueHolder
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

/**
 * The activity itself is the text watcher for all three fields and the focus listener for the
 * email and content fields, all wired up in setupViews.
 */
class FeedBackActivity : BaseActivity(), TextWatcher, OnFocusChangeListener {
    private lateinit var binding: FeedbackBinding
    // Guards against submitting the same feedback twice
    private var canSubmit = true
    /**
     * Encoded form of the picked image, set in onActivityResult and cleared by onClearImageClick;
     * submitFeedback sends it as "iconData" only while it is non-null.
     */
    private var iconData: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    /**
     * The topic field is made non-focusable so it only reacts to clicks, and its text is set only
     * by the option handlers. Setting that text fires the TextWatcher, so picking a topic also
     * refreshes the submit button style.
     */
    fun setupViews() {
        binding.etTopic.isFocusable = false
        binding.etTopic.isFocusableInTouchMode = false
        binding.etTopic.addTextChangedListener(this)
        binding.etEmail.addTextChangedListener(this)
        binding.etEmail.onFocusChangeListener = this
        binding.etContent.addTextChangedListener(this)
        binding.etContent.onFocusChangeListener = this
        binding.ivBack.setOnClickListener { view: View -> this.onBackClick(view) }
        binding.etTopic.setOnClickListener { view: View -> this.onTopicDropdownToggle(view) }
        binding.topicOption6.setOnClickListener { view: View -> this.onTopicOption6Selected(view) }
        binding.topicOption1.setOnClickListener { view: View -> this.onTopicOption1Selected(view) }
        binding.topicOption2.setOnClickListener { view: View -> this.onTopicOption2Selected(view) }
        binding.topicOption3.setOnClickListener { view: View -> this.onTopicOption3Selected(view) }
        binding.topicOption4.setOnClickListener { view: View -> this.onTopicOption4Selected(view) }
        binding.topicOption5.setOnClickListener { view: View -> this.onTopicOption5Selected(view) }
        binding.btnSubmit.setOnClickListener { view: View -> this.onSubmitClick(view) }
        binding.ivImage.setOnClickListener { view: View -> this.onPickImageClick(view) }
        binding.ivClearImage.setOnClickListener { view: View -> this.onClearImageClick(view) }
        binding.tvHelp.setOnClickListener { view: View -> this.onHelpClick(view) }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onTopicDropdownToggle(view: View) {
        // Both GONE and INVISIBLE count as hidden, so the first tap opens the list whichever of
        // the two the layout starts with.
        if (binding.layoutTopics.visibility == View.GONE || binding.layoutTopics.visibility == View.INVISIBLE) {
            binding.layoutTopics.visibility = View.VISIBLE
        } else {
            binding.layoutTopics.visibility = View.GONE
        }
    }

    private fun onTopicOption1Selected(view: View) {
        // Each option handler writes its label into the topic field and closes the list; the label
        // text, not an index, is what gets sent as "topic".
        binding.etTopic.text = getString(R.string.i9)
        binding.layoutTopics.visibility = View.GONE
    }

    private fun onTopicOption2Selected(view: View) {
        binding.etTopic.text = getString(R.string.i_)
        binding.layoutTopics.visibility = View.GONE
    }

    private fun onTopicOption3Selected(view: View) {
        binding.etTopic.text = getString(R.string.ia)
        binding.layoutTopics.visibility = View.GONE
    }

    private fun onTopicOption4Selected(view: View) {
        binding.etTopic.text = getString(R.string.ib)
        binding.layoutTopics.visibility = View.GONE
    }

    private fun onTopicOption5Selected(view: View) {
        binding.etTopic.text = getString(R.string.ic)
        binding.layoutTopics.visibility = View.GONE
    }

    private fun onTopicOption6Selected(view: View) {
        binding.etTopic.text = getString(R.string.i8)
        binding.layoutTopics.visibility = View.GONE
    }

    private fun onSubmitClick(view: View) {
        // The flag is checked and cleared before validation, so a second tap while a request is
        // pending returns at once.
        if (canSubmit) {
            canSubmit = false
        } else {
            return
        }
        // The message body is sent as "body". The trim predicate strips spaces and every control
        // character at both ends, so whitespace-only input counts as empty.
        val body: String = binding.etContent.getText().toString().trim { it <= ' ' }
        val email: String = binding.etEmail.getText().toString().trim { it <= ' ' }
        val topic: String = binding.etTopic.getText().toString().trim { it <= ' ' }
        // Empty fields are reported before a bad address: an empty body with email "bad@x" shows
        // the R.string.i5 message, not i6. Each failure path sets canSubmit back to true so the
        // user can correct the form and retry.
        val isValid = isValidEmail(email)
        if (TextUtils.isEmpty(body) || TextUtils.isEmpty(email) || TextUtils.isEmpty(
                topic
            )
        ) {
            Toast.makeText(LeapProxyApp.appContext, getString(R.string.i5), Toast.LENGTH_LONG).show()
            canSubmit = true
        } else if (!isValid) {
            Toast.makeText(LeapProxyApp.appContext, getString(R.string.i6), Toast.LENGTH_LONG).show()
            canSubmit = true
        } else {
            submitFeedback(topic, email, body)
        }
    }

    private fun onPickImageClick(view: View) {
        pickImage()
    }

    private fun onClearImageClick(view: View) {
        binding.ivImage.setImageURI(Uri.EMPTY)
        iconData = null
        binding.ivClearImage.visibility = View.GONE
    }

    private fun onHelpClick(view: View) {
        val locale: Locale = LocaleUtils.getSetLocale(this)
        val language: String = locale.getLanguage()
        val defaultLocale: Locale = Locale.getDefault()
        val lang: String = language.lowercase(defaultLocale)
        val url: String = String.format(
            "https://app.example/Help.html",
            lang
        )
        // The URL built above is handed to WebActivity under the "intent_url" extra.
        val intent: Intent = Intent(this, WebActivity::class.java)
        intent.putExtra("intent_url", url)
        this.startActivity(intent)
    }

    fun submitFeedback(topic: String, email: String, body: String) {
        // Set again here because submitFeedback is public and can be reached without going through
        // onSubmitClick.
        canSubmit = false
        binding.loadingView.visibility = View.VISIBLE
        // Values are nullable so optional entries can sit in the map; JSONObject(params) turns the
        // map into the POST body.
        val params: MutableMap<String, String?> = HashMap()
        params["applicationKey"] = ApiUrls.appKey()
        params["emailAddress"] = email
        params["topic"] = topic
        params["body"] = body
        params["equipId"] = LeapProxyApp.deviceId
        // The revision name joins a string resource with a fixed suffix.
        params["revisionName"] = this.getString(R.string.a8) + "/1.1.9"
        if (iconData != null) {
            params["iconData"] = iconData
        }
        val feedbackRequest: FeedbackRequest = FeedbackRequest(
            JSONObject(params),
            ApiUrls.feedbackUrl(),
            Response.Listener { response: JSONObject -> this.onResponse(response) },
            Response.ErrorListener { volleyError: VolleyError -> this.onSubmitFailed(volleyError) })
        // A 15,000 ms timeout, zero retries and a backoff multiplier of 1, so a slow server yields
        // one error callback rather than a resend.
        feedbackRequest.setRetryPolicy(DefaultRetryPolicy(15 * 1000, 0, 1f))
        RequestQueueHolder.get(this).add(feedbackRequest)
        // The listener removes itself once its request is done, after the queue's pass over its listeners.
        val queue = RequestQueueHolder.get(this).queue()
        // A new listener is registered for each submission, and only the one whose request matches
        // removes itself. The identity check in onRequestFinished ignores other requests finishing
        // on the same shared queue.
        queue.addRequestFinishedListener(object : RequestQueue.RequestFinishedListener<JSONObject> {
            override fun onRequestFinished(request: Request<JSONObject>) {
                if (request === feedbackRequest) Handler(Looper.getMainLooper()).post { queue.removeRequestFinishedListener(this) }
                this@FeedBackActivity.onRequestFinished(
                    feedbackRequest,
                    request
                )
            }
        })
    }

    /**
     * Re-enables submit and hides the spinner while keeping the form contents, so the user can
     * send again.
     */
    private fun onSubmitFailed(volleyError: VolleyError?) {
        canSubmit = true
        binding.loadingView.visibility = View.GONE
        Toast.makeText(LeapProxyApp.appContext, getString(R.string.hq), Toast.LENGTH_LONG).show()
    }

    /**
     * Runs for every request the shared queue finishes; sentRequest is the one this submission
     * queued.
     */
    private fun onRequestFinished(sentRequest: HeaderJsonRequest, finishedRequest: Request<*>) {
        if (sentRequest === finishedRequest && !canSubmit) {
            // Volley calls finished-listeners after both success and error; onSubmitFailed has
            // already set canSubmit after an error, so the thanks and finish() follow success only.
            canSubmit = true
            binding.loadingView.visibility = View.GONE
            Toast.makeText(LeapProxyApp.appContext, getString(R.string.i7), Toast.LENGTH_LONG)
                .show()
            this.finish()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 257 must match the request code pickImage passes to startActivityForResult. A cancelled
        // picker returns a result other than RESULT_OK and is ignored.
        if (requestCode == 257 && resultCode == RESULT_OK
        ) {
            if (data == null) {
                return
            }
            try {
                // The preview is set after the bytes are read. If reading or encoding throws, the
                // preview and iconData both keep the previous image.
                val bitmap: Bitmap? = ByteFormatter.loadScaledBitmap(this, data.data)
                iconData = ByteFormatter.encodeBitmapToBase64(bitmap)
                showSelectedImage(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun pickImage() {
        val intent: Intent = Intent(Intent.ACTION_PICK)
        // Assigning flags replaces any existing ones, and the read grant is then added on top.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(intent, 257)
    }

    /**
     * A null intent is a no-op. Otherwise the clear button is shown so the picked image can be
     * removed.
     */
    fun showSelectedImage(data: Intent?) {
        if (data == null) {
            return
        }
        val uri: Uri? = data.getData()
        binding.ivImage.setImageURI(uri)
        binding.ivClearImage.visibility = View.VISIBLE
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
    }

    /**
     * One handler serves all three watched fields. It re-reads all three fields, so the button style
     * reflects the combined state whichever field changed.
     */
    override fun afterTextChanged(editable: Editable) {
        val body: String = binding.etContent.getText().toString().trim { it <= ' ' }
        val email: String = binding.etEmail.getText().toString().trim { it <= ' ' }
        val topic: String = binding.etTopic.getText().toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(body) || TextUtils.isEmpty(email) || TextUtils.isEmpty(
                topic
            )
        ) {
            // Only the background differs between the two states, and the text color is the same
            // in both. The button stays clickable either way, and onSubmitClick decides whether
            // anything is sent.
            binding.btnSubmit.setBackgroundResource(R.drawable.d8)
            binding.btnSubmit.setTextColor(resources.getColor(R.color.bw))
        } else {
            binding.btnSubmit.setBackgroundResource(R.drawable.d7)
            binding.btnSubmit.setTextColor(resources.getColor(R.color.bw))
        }
    }

    private fun onResponse(response: JSONObject?) {
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // The cast relies on only EditText views being registered, as setupViews does for the
        // email and content fields.
        val editText: EditText = v as EditText
        if (hasFocus) {
            // The hint is parked in the tag while the field has focus and put back on blur, so a
            // focused empty field shows no placeholder.
            editText.tag = editText.hint.toString()
            editText.hint = ""
        } else {
            editText.hint = editText.tag.toString()
        }
    }

    /**
     * A POST request whose body is the JSON built in submitFeedback.
     */
    class FeedbackRequest(
        body: JSONObject,
        apiUrl: String,
        successListener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) :
        HeaderJsonRequest(Request.Method.POST, apiUrl, body, successListener, errorListener) {
        /**
         * The headers come entirely from ApiRequestHelper.buildHeaders() instead of the request's own
         * defaults.
         */
        override fun getHeaders(): MutableMap<String, String> {
            return ApiRequestHelper.buildHeaders()
        }
    }

    companion object {
        /**
         * A null address returns false. onSubmitClick has already rejected empty input before this
         * runs.
         */
        fun isValidEmail(email: String?): Boolean {
            if (email == null) {
                return false
            }
            val regex: String = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}"
            return Pattern.compile(regex).matcher(email).matches()
        }
    }
}
