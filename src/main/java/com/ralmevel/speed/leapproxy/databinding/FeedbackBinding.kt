/*
 * Binds the feedback screen, R.layout.activity_feedback: inflate builds it through inflateInto,
 * and bind resolves by id the topic, email and content inputs, six topic options, the submit
 * button, the image views, the help view and the loading view.
 */
package com.ralmevel.speed.leapproxy.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ralmevel.speed.leapproxy.R

/** View binding for R.layout.activity_feedback. */
class FeedbackBinding internal constructor(
    private val rootView: View,
    val etTopic: TextView,
    val etEmail: EditText,
    val etContent: EditText,
    val ivBack: View,
    val topicOption1: View,
    val topicOption2: View,
    val topicOption3: View,
    val topicOption4: View,
    val topicOption5: View,
    val topicOption6: View,
    val btnSubmit: TextView,
    val ivImage: ImageView,
    val ivClearImage: View,
    val tvHelp: View,
    val layoutTopics: View,
    val loadingView: View,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * attach true needs a non-null parent, since inflateInto adds the view to parent with a
         * non-null assertion.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflateInto(R.layout.activity_feedback, parent, attach))

        /**
         * etTopic need only be a TextView, while etEmail and etContent must be EditTexts,
         * btnSubmit a TextView and ivImage an ImageView. Each lookup is cast to its field's type,
         * so a mismatch throws here.
         */
        fun bind(root: View) = FeedbackBinding(
            root,
            root.findViewById(R.id.et_topic),
            root.findViewById(R.id.et_email),
            root.findViewById(R.id.et_content),
            root.findViewById(R.id.iv_back),
            root.findViewById(R.id.topic_option1),
            root.findViewById(R.id.topic_option2),
            root.findViewById(R.id.topic_option3),
            root.findViewById(R.id.topic_option4),
            root.findViewById(R.id.topic_option5),
            root.findViewById(R.id.topic_option6),
            root.findViewById(R.id.btn_submit),
            root.findViewById(R.id.iv_image),
            root.findViewById(R.id.iv_clear_image),
            root.findViewById(R.id.tv_help),
            root.findViewById(R.id.layout_topics),
            root.findViewById(R.id.loading_view),
        )
    }
}
