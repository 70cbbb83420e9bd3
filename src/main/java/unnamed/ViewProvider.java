/*
 * Interface for any object that can return a non-null View on request.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewProvider
{
	@NonNull
	View getView();
}
