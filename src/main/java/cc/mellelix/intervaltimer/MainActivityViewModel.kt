/*
 * Turns a link into the URI it resolves to: resolveUri hands the link's string form to the presets
 * repository, moves that work onto the RxJava IO scheduler, and maps each returned response to a
 * Uri by parsing its url field.
 */
package cc.mellelix.intervaltimer

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import cc.mellelix.intervaltimer.pojos.UriResponse
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import repository.UserPresetsRepository

internal class MainActivityViewModel(private val mUserPresetsRepo: UserPresetsRepository,
                                     application: Application) :
        AndroidViewModel(application) {

    private val disposables = CompositeDisposable()

    private fun toUri(res: UriResponse): Uri {
        Logger.d("MainActivity", "got res: ${res.url}")
        return Uri.parse(res.url)
    }

    /**
     * Nothing runs until the caller subscribes, and each subscription repeats the repository call.
     */
    fun resolveUri(uri: Uri): Observable<Uri> =
        mUserPresetsRepo.getUriResponse(uri.toString())
            .subscribeOn(Schedulers.io())
            .map {
                toUri(it)
            }
}
