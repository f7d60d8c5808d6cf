/*
 * Holds the signed-in user in a volatile field that is mirrored into LiveData, and runs each
 * account call through RepositoryBase.startWebService, which returns LiveData of a resource. The
 * email, Facebook and whoAmI connections all pass through signIn. signIn watches the call's
 * LiveData and sets the current user only from a final, successful result whose terms are
 * accepted. Email, password, anonymous flag, capabilities and opt-out live in preference storages,
 * read either as LiveData or synchronously. Logout uses its own listener, which writes loading,
 * error or success into a LiveData of its own.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.user.User
import com.e_i.presse.businessmodel.user.UserCapabilities
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceError
import com.e_i.presse.core.repository.ResourceLoading
import com.e_i.presse.core.repository.ResourceNetworkError
import com.e_i.presse.core.repository.ResourceSuccess
import com.e_i.presse.storage.preferences.AnonymousAccountStorage
import com.e_i.presse.storage.preferences.RGPDOptOutStorage
import com.e_i.presse.storage.preferences.UserCapabilitiesStorage
import com.e_i.presse.storage.preferences.UserEmailStorage
import com.e_i.presse.storage.preferences.UserPasswordStorage
import com.e_i.presse.webservice.user.accountcreation.CreateAccountDto
import com.e_i.presse.webservice.user.accountcreation.CreateAccountWebservice
import com.e_i.presse.webservice.user.capabilities.UserCapabilitiesWebservice
import com.e_i.presse.webservice.user.connection.ConnectWebservice
import com.e_i.presse.webservice.user.connection.ConnectionDto
import com.e_i.presse.webservice.user.connection.FacebookConnectWebService
import com.e_i.presse.webservice.user.connection.WhoAmIWebservice
import com.e_i.presse.webservice.user.customerArea.GetUserDataWebservice
import com.e_i.presse.webservice.user.customerArea.SendUserDataWebservice
import com.e_i.presse.webservice.user.customerArea.UserDataDto
import com.e_i.presse.webservice.user.logout.LogoutWebServiceListener
import com.e_i.presse.webservice.user.logout.LogoutWebservice
import com.e_i.presse.webservice.user.password.ModifyPasswordWebservice
import com.e_i.presse.webservice.user.password.ResetPasswordWebservice
import com.ei.webservice.WebService
import com.ei.webservice.exceptions.ConnectionException
import com.ei.webservice.exceptions.NetworkException
import com.ei.webservice.exceptions.WebServiceException
import com.facebook.AccessToken
import com.facebook.FacebookSdk

/**
 * The signed-in user and the account calls: connection (email and password, Facebook), logout,
 * account creation, passwords, the profile form, capabilities; the stored email, password,
 * anonymous flag, capabilities and consent opt-out.
 */
class UserRepository(
    appExecutors: AppExecutors,
    private val userEmailStorage: UserEmailStorage,
    private val userPasswordStorage: UserPasswordStorage,
    private val anonymousAccountStorage: AnonymousAccountStorage,
    private val userCapabilitiesStorage: UserCapabilitiesStorage,
    private val rgpdOptOutStorage: RGPDOptOutStorage
) : RepositoryBase(appExecutors) {

    /**
     * Written at once by setCurrentUser, while the LiveData is only posted, so synchronous readers
     * on any thread see a new user before observers are notified.
     */
    @Volatile
    private var currentUserValue: User? = null
    /**
     * Starts at null, so observers first get "nobody signed in" until setCurrentUser runs.
     */
    private val currentUserLiveData = MutableLiveData<User?>(null)

    /**
     * The signed-in user; null when nobody is signed in.
     */
    val currentUser: LiveData<User?>
        get() = currentUserLiveData

    /**
     * Reads the field, not currentUserLiveData.value, which can still hold the old user while a
     * post is pending.
     */
    fun getCurrentUserValue(): User? = currentUserValue

    /**
     * postValue lets this run off the main thread; if two users are posted before dispatch,
     * observers may only get the last one, but the field always holds it.
     */
    fun setCurrentUser(user: User?) {
        currentUserValue = user
        currentUserLiveData.postValue(user)
    }

    fun getUserEmail(): LiveData<String> = userEmailStorage.loadFromStorage()

    fun setUserEmail(email: String?) = userEmailStorage.saveToStorage(email)

    fun getUserPassword(): LiveData<String> = userPasswordStorage.loadFromStorage()

    fun setUserPassword(password: String?) = userPasswordStorage.saveToStorage(password)

    /**
     * Nothing stored yet (null) counts as not anonymous.
     */
    fun isUserAnonymous(): Boolean = anonymousAccountStorage.loadFromStorageSynchronized() ?: false

    fun setUserAnonymous(isAnonymous: Boolean) = anonymousAccountStorage.saveToStorage(isAnonymous)

    fun isUserOptOut(): LiveData<Boolean> = rgpdOptOutStorage.loadFromStorage()

    /** Saves the user's opt-out and hands it to the consent (analytics follow it). */
    fun setUserOptOut(isOptOut: Boolean) {
        rgpdOptOutStorage.saveToStorage(isOptOut)
        com.e_i.presse.helpers.didomi.DidomiHelper.setUserOptOut(isOptOut)
    }

    /**
     * The last capabilities received, kept in storage.
     */
    var userCapabilities: UserCapabilities?
        get() = userCapabilitiesStorage.loadFromStorageSynchronized()
        set(value) = userCapabilitiesStorage.saveToStorage(value)

    /**
     * Asks the server for the user's capabilities.
     */
    val userCapabilitiesFromServer: LiveData<ResourceBase<UserCapabilities>>
        get() = startWebService(UserCapabilitiesWebservice())

    /**
     * The current user is set only if the final result succeeds with hasValidatedCgu true; see
     * signIn.
     */
    fun connectUser(email: String?, password: String?, resetDevices: Boolean, hasValidatedCgu: Boolean): LiveData<ResourceBase<ConnectionDto>> =
        signIn(startWebService(ConnectWebservice(email, password, resetDevices, hasValidatedCgu)))

    /**
     * Same rule as connectUser: only a final success with accepted terms sets the current user.
     */
    fun connectUserWithFacebookAccount(facebookToken: String, resetDevices: Boolean): LiveData<ResourceBase<ConnectionDto>> =
        signIn(startWebService(FacebookConnectWebService(facebookToken, resetDevices)))

    /** Checks the session kept in the cookies (at a start): its user becomes the signed-in one. */
    fun whoAmI(): LiveData<ResourceBase<ConnectionDto>> = signIn(startWebService(WhoAmIWebservice()))

    /**
     * A successful connection makes its user the signed-in one once the terms are accepted: until then no session
     * is open, and the connection is made again with the terms accepted. The Google connection (GoogleSignInHelper)
     * comes through here too.
     */
    fun signIn(source: LiveData<ResourceBase<ConnectionDto>>): LiveData<ResourceBase<ConnectionDto>> {
        // Relays every value of source (loading first, then the final result) to the caller's
        // observers.
        val result = MediatorLiveData<ResourceBase<ConnectionDto>>()
        result.addSource(source) {
            // Only a final result stops the relay, so later emissions of the source can't set the
            // user again; loading states are just forwarded.
            if (it != null && it.isFinal) {
                result.removeSource(source)
                if (it.isSuccess) {
                    // For example, a success with hasValidatedCgu false is forwarded but leaves
                    // the current user unchanged. Null data also sets nothing.
                    it.data?.takeIf { dto -> dto.hasValidatedCgu }?.let { dto -> setCurrentUser(dto.user) }
                }
            }
            // Set after setCurrentUser, so an observer reacting to the success already finds the
            // user in getCurrentUserValue.
            result.value = it
        }
        return result
    }

    /**
     * Clears the Facebook SDK's current token; does nothing when the SDK has not been initialized.
     */
    fun disconnectUserFromFacebook() {
        if (FacebookSdk.isInitialized()) {
            AccessToken.setCurrentAccessToken(null)
        }
    }

    /**
     * Logs out on the website. The answer's session cookie tells the app the user is disconnected.
     */
    fun logoutUser(): LiveData<ResourceBase<String>> {
        // Has no value until onServiceStarted posts the loading state.
        val result = MutableLiveData<ResourceBase<String>>()
        LogoutWebservice(object : LogoutWebServiceListener {
            // Keeps onServiceFinished, if it runs after onError, from replacing the error with a
            // success.
            private var hasFailed = false

            override fun onServiceStarted(webService: WebService) {
                result.value = ResourceLoading()
            }

            override fun onError(e: WebServiceException, webService: WebService) {
                hasFailed = true
                // A connection or network failure becomes a ResourceNetworkError, with no message.
                // Any other failure keeps its message and return code.
                result.value = if (e is ConnectionException || e is NetworkException) ResourceNetworkError()
                else ResourceError(e.message, e.returnCode)
            }

            override fun onServiceFinished(webService: WebService) {
                if (!hasFailed) {
                    // The success carries an empty string; no answer body is read here.
                    result.value = ResourceSuccess("")
                }
            }
        }).start()
        return result
    }

    /**
     * This and the calls below go straight to startWebService without signIn, so none of them
     * changes the signed-in user, not even account creation.
     */
    fun getUserData(): LiveData<ResourceBase<UserDataDto>> = startWebService(GetUserDataWebservice())

    fun sendUserData(user: User, reminderOfPassword: String?, sendMeTheNewsletter: Boolean): LiveData<ResourceBase<String>> =
        startWebService(SendUserDataWebservice(user, reminderOfPassword, sendMeTheNewsletter))

    fun createUserAccount(titleIndex: Int, lastName: String, firstName: String, email: String, password: String,
                          acceptCGU: Boolean, acceptMailing: Boolean, acceptMailingPartners: Boolean): LiveData<ResourceBase<CreateAccountDto>> =
        startWebService(CreateAccountWebservice(titleIndex, lastName, firstName, email, password, acceptCGU, acceptMailing, acceptMailingPartners))

    fun resetUserPassword(email: String): LiveData<ResourceBase<String>> = startWebService(ResetPasswordWebservice(email))

    fun modifyUsersPassword(currentPassword: String, newPassword: String): LiveData<ResourceBase<String>> =
        startWebService(ModifyPasswordWebservice(currentPassword, newPassword))
}
