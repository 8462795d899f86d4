/*
 * Shows a participant's live details in a fully expanded bottom sheet. ParticipantDetailViewModel
 * supplies each text, badge, progress and visibility value as LiveData, and onViewCreated binds
 * these straight onto the views. Result polling is requested between onResume and onPause.
 * Following goes through the activity-scoped ParticipantViewModel, whose loading flag enables or
 * disables the follow button. The unlock button navigates to the subscription screen. The embedded
 * Google map is set up asynchronously in initMap and stored in map only after it has loaded and
 * been configured.
 */
package nu.veldezo.event_core.feature.participant_detail

import analytics.Analytics
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mylaps.eventapp.generalimilanomarathon.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentParticipantDetailBottomSheetBinding
import events.AnalyticsEvent
import extensions.lazyNavController
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import map.MapViewModel
import navigation.navigateTo
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.global.Feature
import participantdetail.ParticipantDetailBottomSheetFragmentArgs
import participantdetail.ParticipantDetailViewModel
import participants.ParticipantViewModel
import theme.brandColor
import theme.buttonIconTint
import theme.buttonTextColor
import tracking.AnalyticsProperties
import util.viewBinding

@AndroidEntryPoint(BottomSheetDialogFragment::class)
class ParticipantDetailBottomSheetFragment : Hilt_ParticipantDetailBottomSheetFragment(R.layout.fragment_participant_detail_bottom_sheet) {
    val binding by viewBinding(FragmentParticipantDetailBottomSheetBinding::bind)
    val viewModel by viewModels<ParticipantDetailViewModel>()

    /**
     * viewModel dedicated to participant handling on the detail page.
     */
    private val participantViewModel by activityViewModels<ParticipantViewModel>()

    private val navController by lazyNavController()

    private val mapViewModel by viewModels<MapViewModel>()

    /**
     * This stays null until initMap has finished, so any code that reads it has to handle a map
     * that is not ready yet.
     */
    var map: GoogleMap? = null

    private val args by navArgs<ParticipantDetailBottomSheetFragmentArgs>()

    @Inject
    lateinit var analytics: Analytics

    /**
     * Resolved on first access, which happens inside initMap after the view and its binding exist.
     */
    private val mapFragment by lazy { binding.mapContainer.getFragment<SupportMapFragment>() }

    private val shortAnimationDuration by lazy {
        resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Expand bottom sheet fully
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // skipCollapsed lets a downward drag hide the expanded sheet directly instead of
            // stopping in the collapsed state.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onResume() {
        super.onResume()

        // start polling participant results while visible
        viewModel.startPolling()
    }

    override fun onPause() {
        super.onPause()

        // Paired with startPolling in onResume, so polling is requested only while the fragment is
        // resumed.
        viewModel.stopPolling()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // While the shared participantLoading flag is true, the follow button is disabled, which
        // blocks repeated taps during a follow request.
        participantViewModel.participantLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.followButton.isEnabled = !isLoading
        }

        viewModel.analytics.tracker.track(
            AnalyticsEvent("participant_detail_view", AnalyticsProperties(args.participantId))
        )

        binding.progressCircle.finishedStrokeColor = brandColor()

        binding.unlockPlusButton.apply {
            // Only show if Feature is enabled
            visibility = if (Feature.PROFILE.isEnabled) View.VISIBLE else View.GONE
            setTextColor(buttonTextColor())
            setIconTint(buttonIconTint())
            setOnClickListener { onUnlockPlusClicked() }
        }

        binding.followButton.apply {
            setTextColor(buttonTextColor())
            setIconTint(buttonIconTint())
            // A tap before the participant has loaded does nothing, because participant.value is
            // still null.
            setOnClickListener { viewModel.participant.value?.let { onFollowClicked(it) } }
        }

        viewModel.participant.observe(viewLifecycleOwner) { participant ->
            binding.followButton.isVisible = participant.followStatus != null
        }

        // address
        viewModel.address.observe(viewLifecycleOwner) {
            // A null address clears the field to empty text.
            binding.address.text = it ?: ""
        }

        viewModel.name.observe(viewLifecycleOwner) { binding.name.text = it }

        viewModel.progressTitle.observe(viewLifecycleOwner) { binding.progressTitle.text = it }

        // badges
        viewModel.badges.observe(viewLifecycleOwner) {
            binding.badges.submitList(it)
        }

        viewModel.progressPercentage.observe(viewLifecycleOwner) {
            binding.progressCircle.finishedPercentage = it
        }

        viewModel.showTracxPlusUpselling.observe(viewLifecycleOwner) {
            binding.unlockPlusButton.isVisible = it
        }

        viewModel.time.observe(viewLifecycleOwner) { binding.time.text = it }

        viewModel.pace.observe(viewLifecycleOwner) { binding.pace.text = it }

        viewModel.distance.observe(viewLifecycleOwner) { binding.distance.text = it }

        viewModel.bib.observe(viewLifecycleOwner) { binding.bib.text = it }

        viewModel.distanceName.observe(viewLifecycleOwner) { binding.distanceName.text = it }

        viewModel.speed.observe(viewLifecycleOwner) { binding.speed.text = it }

        viewModel.rank.observe(viewLifecycleOwner) { binding.rank.text = it }

        viewModel.eventName.observe(viewLifecycleOwner) { binding.eventName.text = it }

        viewModel.mapVisible.observe(viewLifecycleOwner) { binding.mapContainer.isVisible = it }

        viewModel.startTime.observe(viewLifecycleOwner) { binding.startTime.text = it }

        // initMap suspends twice while waiting for map callbacks, so it runs in a coroutine and
        // view setup is not held up.
        lifecycleScope.launch {
            initMap()
        }
    }

    suspend fun initMap() {
        // Wrapping the getMapAsync callback lets initMap carry on in sequence, with the map
        // available as a plain value.
        val map = suspendCancellableCoroutine<GoogleMap> { continuation ->
            mapFragment.getMapAsync { continuation.resume(it) }
        }

        // wait until the map has finished loading
        suspendCoroutine<Unit> { continuation ->
            map.setOnMapLoadedCallback { continuation.resume(Unit) }
        }

        // Style and settings are applied only after the load callback resumes. this.map is
        // assigned last, so other code sees either null or a map that is already styled and
        // configured.
        map.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                requireContext(),
                R.raw.map_style_no_icons
            )
        )
        map.setBuildingsEnabled(true)
        // map controls and gestures
        map.uiSettings.apply {
            setZoomGesturesEnabled(true)
            setTiltGesturesEnabled(false)
            setScrollGesturesEnabled(true)
            setMapToolbarEnabled(false)
            setRotateGesturesEnabled(false)
            setCompassEnabled(false)
        }
        // Returning true consumes marker taps, which stops the map's default marker handling such
        // as moving the camera or opening an info window.
        map.setOnMarkerClickListener { true }
        // Taps on empty map area are passed to the view model; the fragment itself does not react
        // to them.
        map.setOnMapClickListener { viewModel.onMapClicked() }
        this.map = map
    }

    fun onUnlockPlusClicked() {
        // The click is logged with the participant id from the navigation arguments before
        // navigation starts.
        analytics.tracker.track(
            AnalyticsEvent("participant_detail_click_unlock_plus", AnalyticsProperties(args.participantId))
        )
        navigateTo(R.id.action_timeline_to_tracxPlusSubscribe, navController)
    }

    fun onFollowClicked(participant: Participant) {
        viewModel.analytics.tracker.track(
            AnalyticsEvent("participant_detail_click_follow", AnalyticsProperties(participant.id))
        )

        // isFollowLoading is set with postValue on both edges. True is posted before the follow
        // request starts, and false is posted from the completion callback, whichever thread that
        // callback runs on.
        viewModel.isFollowLoading.postValue(true)

        participantViewModel.followParticipant(requireContext(), participant) {
            // Notify the bottom sheet that the follow action has been completed
            viewModel.isFollowLoading.postValue(false)
        }
    }
}
