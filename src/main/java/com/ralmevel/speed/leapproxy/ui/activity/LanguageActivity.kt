package com.ralmevel.speed.leapproxy.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.ralmevel.speed.leapproxy.R
import unnamed.ActivityLanguageBinding
import unnamed.LanguageSettings
import unnamed.LocalStorage
import unnamed.LocaleUtils

/**
 * Activity for language selection
 * Allows users to choose their preferred language
 */
class LanguageActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityLanguageBinding

    // Track currently selected language view and icon
    private var selectedFrame: FrameLayout? = null
    private var selectedIcon: ImageView? = null
    private var selectedLanguage: Int = 0

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Initialize view binding
        binding = ActivityLanguageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // Initialize default selected language (English)
        selectedFrame = binding.clEnglish
        selectedIcon = binding.ivEnglishDone
        // Read before applyCurrentSelection, which branches on this value; a code not in its
        // table, including the default 0, falls through to the locale check.
        selectedLanguage = LocalStorage.getLanguage(this)
        
        // Apply user's current language preference
        applyCurrentSelection()
        
        // Set click listeners for all language options
        bindClickListeners()
    }

    /**
     * Bind click listeners to all language selection views
     */
    private fun bindClickListeners() {
        binding.clEnglish.setOnClickListener(this)
        binding.clSpanish.setOnClickListener(this)
        binding.clPortuguese.setOnClickListener(this)
        binding.clArabic.setOnClickListener(this)
        binding.clFrench.setOnClickListener(this)
        binding.clCnTd.setOnClickListener(this)
        binding.clFa.setOnClickListener(this)
        binding.clIn.setOnClickListener(this)
        binding.clHi.setOnClickListener(this)
        
        // Set close button listener
        binding.backButton.setOnClickListener { v ->
            closeOnClick(this, v)
        }
    }

    /**
     * Apply the currently selected language from storage
     * Maps stored language values to corresponding UI selection methods
     */
    private fun applyCurrentSelection() {
        // Stored codes mapped to rows: 3 English, 2 Chinese Traditional, 4 Spanish, 8 Arabic, 11
        // Portuguese, 12 French, 13 Hindi, 14 Indonesian, 15 Farsi.
        when (selectedLanguage) {
            3 -> selectEnglish()
            2 -> selectChineseTraditional()
            4 -> selectSpanish()
            8 -> selectArabic()
            11 -> selectPortuguese()
            12 -> selectFrench()
            13 -> selectHindi()
            14 -> selectIndonesian()
            15 -> selectFarsi()
            else -> {
                // Fallback: determine selection based on current configuration
                val currentLocale = LocaleUtils.getSetLocale(this)
                // Only the language part of each locale is compared, so regional variants share a
                // row, and the first matching branch wins; anything unmatched shows English.
                when {
                    currentLocale.language == LocaleUtils.ENGLISH.language -> selectEnglish()
                    currentLocale.language == LocaleUtils.SPANISH.language -> selectSpanish()
                    currentLocale.language == LocaleUtils.PORTUGUESE.language -> selectPortuguese()
                    currentLocale.language == LocaleUtils.ARABIC.language -> selectArabic()
                    currentLocale.language == LocaleUtils.FRENCH.language -> selectFrench()
                    currentLocale.language == LocaleUtils.CHINESE_TRADITIONAL.language -> selectChineseTraditional()
                    currentLocale.language == LocaleUtils.FARSI.language -> selectFarsi()
                    currentLocale.language == LocaleUtils.INDONESIAN.language -> selectIndonesian()
                    currentLocale.language == LocaleUtils.HINDI.language -> selectHindi()
                    else -> selectEnglish()
                }
            }
        }
    }

    override fun onClick(v: View) {
        // These ids must be the ids of the views registered in bindClickListeners; a click from
        // any other view does nothing.
        when (v.id) {
            // English
            R.id.du -> {
                selectEnglish()
                // Each branch runs the same steps in this order: move the highlight, persist the
                // code, clearState, then applyLocale last.
                LanguageSettings.saveLanguage(this, 3)
                clearState()
                LocaleUtils.applyLocale(this)
            }
            // Chinese Traditional
            R.id.dt -> {
                selectChineseTraditional()
                LanguageSettings.saveLanguage(this, 2)
                clearState()
                LocaleUtils.applyLocale(this)
            }
            // Spanish
            R.id.e4 -> {
                selectSpanish()
                LanguageSettings.saveLanguage(this, 4)
                clearState()
                LocaleUtils.applyLocale(this)
            }
            // Arabic
            R.id.dq -> {
                selectArabic()
                LanguageSettings.saveLanguage(this, 8)
                clearState()
                LocaleUtils.applyLocale(this)
            }
            // Portuguese
            R.id.e1 -> {
                selectPortuguese()
                LanguageSettings.saveLanguage(this, 11)
                clearState()
                LocaleUtils.applyLocale(this)
            }
            // French
            R.id.dw -> {
                selectFrench()
                LanguageSettings.saveLanguage(this, 12)
                clearState()
                LocaleUtils.applyLocale(this)
            }
            // Hindi
            R.id.dy -> {
                selectHindi()
                LanguageSettings.saveLanguage(this, 13)
                clearState()
                LocaleUtils.applyLocale(this)
            }
            // Indonesian
            R.id.dz -> {
                selectIndonesian()
                LanguageSettings.saveLanguage(this, 14)
                clearState()
                LocaleUtils.applyLocale(this)
            }
            // Persian
            R.id.dv -> {
                selectFarsi()
                LanguageSettings.saveLanguage(this, 15)
                clearState()
                LocaleUtils.applyLocale(this)
            }
        }
    }

    /**
     * Update UI to reflect Arabic language selection
     */
    private fun selectArabic() {
        updateSelection(binding.clArabic, binding.ivArabicDone)
    }

    /**
     * Update UI to reflect English language selection
     */
    private fun selectEnglish() {
        updateSelection(binding.clEnglish, binding.ivEnglishDone)
    }

    /**
     * Update UI to reflect Spanish language selection
     */
    private fun selectSpanish() {
        updateSelection(binding.clSpanish, binding.ivSpanishDone)
    }

    /**
     * Update UI to reflect Farsi/Persian language selection
     */
    private fun selectFarsi() {
        updateSelection(binding.clFa, binding.ivFaDone)
    }

    /**
     * Update UI to reflect French language selection
     */
    private fun selectFrench() {
        updateSelection(binding.clFrench, binding.ivFrenchDone)
    }

    /**
     * Update UI to reflect Hindi language selection
     */
    private fun selectHindi() {
        updateSelection(binding.clHi, binding.ivHiDone)
    }

    /**
     * Update UI to reflect Indonesian language selection
     */
    private fun selectIndonesian() {
        updateSelection(binding.clIn, binding.ivInDone)
    }

    /**
     * Update UI to reflect Portuguese language selection
     */
    private fun selectPortuguese() {
        updateSelection(binding.clPortuguese, binding.ivPortugueseDone)
    }

    /**
     * Update UI to reflect Traditional Chinese language selection
     */
    private fun selectChineseTraditional() {
        updateSelection(binding.clCnTd, binding.ivCnTdDone)
    }

    /**
     * Core method to update UI selection state
     * Removes highlight from previously selected item and applies to new selection
     * 
     * @param newSelectedFrame The frame view to highlight
     * @param newSelectedIcon The check icon to show
     */
    private fun updateSelection(
        newSelectedFrame: FrameLayout,
        newSelectedIcon: ImageView
    ) {
        // The old row is reset before the new one is highlighted, so choosing the row that is
        // already selected leaves it highlighted.
        selectedFrame?.setBackgroundResource(R.drawable.da)
        selectedIcon?.setImageResource(R.drawable.f9)
        newSelectedFrame.setBackgroundResource(R.drawable.d_)
        newSelectedIcon.setImageResource(R.drawable.f8)
        // After this, selectedFrame and selectedIcon always point at the highlighted row, which
        // the next call resets.
        selectedFrame = newSelectedFrame
        selectedIcon = newSelectedIcon
    }

    companion object {
        /**
         * Close button click handler
         */
        private fun closeOnClick(activity: LanguageActivity, view: View) {
            activity.finish()
        }
    }
}
