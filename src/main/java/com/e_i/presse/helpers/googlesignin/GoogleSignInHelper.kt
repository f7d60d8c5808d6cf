package com.e_i.presse.helpers.googlesignin

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.R
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceError
import com.e_i.presse.repository.UserRepository
import com.e_i.presse.webservice.user.connection.ConnectionDto
import com.e_i.presse.webservice.user.connection.GoogleConnectWebService
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient

/**
 * Google sign-in: the client whose intent opens Google's account picker, and the connection of
 * the account it returns, whose ID token the backend checks (gprf/oauthconnect).
 */
class GoogleSignInHelper(context: Context, appExecutors: AppExecutors, serverClientId: String, private val userRepository: UserRepository) : RepositoryBase(appExecutors) {

    private val googleSignInClient: GoogleSignInClient? = GoogleSignIn.getClient(context, serverClientId)
    private val noAccountMessage: String = context.getString(R.string.connection_error_google)

    fun getGoogleSignInClient(): GoogleSignInClient? = googleSignInClient

    /**
     * An error when the result names no account. The answer's user becomes the signed-in one as with the other
     * connections (UserRepository.signIn).
     */
    fun connectUser(data: Intent?, resetDevices: Boolean): LiveData<ResourceBase<ConnectionDto>> {
        val idToken = data?.let { GoogleSignIn.getIdTokenFromResult(it) }
        if (idToken.isNullOrEmpty()) {
            return MutableLiveData<ResourceBase<ConnectionDto>>(ResourceError(noAccountMessage))
        }
        return userRepository.signIn(startWebService(GoogleConnectWebService(idToken, resetDevices)))
    }
}
