/*
 * Exposes the user's opt-out state from the user repository as LiveData for the opt-out screen.
 * The nested Factory takes the repository from the application and hands it to each view model it
 * creates.
 */
package com.e_i.presse.view.consent

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.repository.UserRepository

class RGPDOptOutFragmentViewModel(
    private val userRepository: UserRepository
) : ViewModel() {

    // Public

    fun isUserOptOut(): LiveData<Boolean> {
        return userRepository.isUserOptOut()
    }

    // Factory

    class Factory(application: BaseApplication) : ViewModelProvider.NewInstanceFactory() {

        private val userRepository = application.userRepository

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this factory only suits requests for
            // RGPDOptOutFragmentViewModel.
            return RGPDOptOutFragmentViewModel(userRepository) as T
        }
    }
}
