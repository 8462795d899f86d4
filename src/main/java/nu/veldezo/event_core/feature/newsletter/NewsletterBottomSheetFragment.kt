/*
 * Shows a newsletter sign-up prompt in a fully expanded bottom sheet, logs an analytics view and
 * moves the remind-later time 24 hours ahead as soon as the view exists. The subscribe button
 * needs two taps: the first reveals the email field and the second passes its text to
 * NewsletterViewModel. The view model's isLoading, subscribed and error streams then set the
 * button's end icon and decide when the sheet closes. The close button and a 409 reply both set
 * AppPreferences.newsletterEnabled to true before dismissing.
 */
package nu.veldezo.event_core.feature.newsletter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mylaps.eventapp.generalimilanomarathon.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentNewsletterBottomSheetBinding
import events.AnalyticsEvent
import java.time.ZonedDateTime
import newsletter.NewsletterBottomSheetFragmentArgs
import newsletter.NewsletterViewModel
import nu.veldezo.event_core.components.EventButton
import preferences.AppPreferences
import theme.buttonTextColor
import tracking.AnalyticsProperties
import util.observeEvent
import util.viewBinding

@AndroidEntryPoint(BottomSheetDialogFragment::class)
class NewsletterBottomSheetFragment : Hilt_NewsletterBottomSheetFragment(R.layout.fragment_newsletter_bottom_sheet) {
    val binding by viewBinding(FragmentNewsletterBottomSheetBinding::bind)
    val viewModel by viewModels<NewsletterViewModel>()
    private val args by navArgs<NewsletterBottomSheetFragmentArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Expand bottom sheet fully
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // With skipCollapsed set, dragging the sheet down hides it directly instead of
            // stopping in the collapsed peek state.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs each time the view is created, so a recreated view logs another popup view and
        // also resets the remind-later time below.
        viewModel.analytics.tracker.track(AnalyticsEvent("newsletter_popupview", AnalyticsProperties()))

        // when we see this fragment, set to remind user after 24 hours
        AppPreferences.newsletterRemindLaterTime = ZonedDateTime.now().plusHours(24)

        // keeps layout changes from animating the parent hierarchy
        binding.container.layoutTransition.setAnimateParentHierarchy(false)

        // The heading comes from the navigation argument: the profile-specific string when
        // fromProfile is true, the generic newsletter title otherwise.
        binding.title.setText(
            if (args.fromProfile) getString(R.string.newsletter_sign_up_from_profile) else getString(R.string.newsletter_title)
        )

        binding.closeButton.setOnClickListener {
            // set to not show this fragment again
            AppPreferences.newsletterEnabled = true
            dismiss()
        }

        binding.subscribeButton.apply {
            setTextColor(buttonTextColor())
            setOnClickListener {
                // The click reads show as a toggle. When show is false, a tap sets it true and
                // focuses the input. When show is true, a tap sets it false and submits the
                // current email text.
                if (binding.subscribeButton.show) {
                    binding.subscribeButton.show = false
                    viewModel.subscribeToNewsletter(binding.emailInput.text)
                } else {
                    binding.subscribeButton.show = true
                    binding.emailInput.requestFocus()
                }
            }
        }

        // The loading state only changes the button's end icon. Nothing here disables the button
        // while a request is running.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.subscribeButton.endIconState =
                if (isLoading) EventButton.EndIconState.Loading else EventButton.EndIconState.None
        }

        // A successful subscription closes the sheet without changing any AppPreferences flag.
        viewModel.subscribed.observeEvent(viewLifecycleOwner) { dismiss() }

        // Every error clears the loading icon first. A 409 status code then behaves like the close
        // button. Any other code lets the exception put its message on the email input through
        // setError, and the sheet stays open.
        viewModel.error.observe(viewLifecycleOwner) { exception ->
            binding.subscribeButton.endIconState = EventButton.EndIconState.None

            // an address that is already subscribed needs no further prompt
            if (exception.httpCode == 409) {
                // set flag to not show again
                AppPreferences.newsletterEnabled = true
                dismiss()
            } else {
                // Or display input error
                exception.setError(binding.emailInput)
            }
        }
    }
}
