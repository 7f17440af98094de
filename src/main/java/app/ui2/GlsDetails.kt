/*
 * Builds a details screen: a titled app bar stacked above the measurement content in a Column,
 * with the view model obtained from Hilt.
 */
package app.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import appbar.TitleAppBar
import no.nordicsemi.android.gls.details.viewmodel.GLSDetailsViewModel

@Composable
fun Content() {

    val viewModel = hiltViewModel<GLSDetailsViewModel>()

    Column {
        TitleAppBar(stringResource(id = com.prinoto.zalmenia.R.string.gls_title)) {
            viewModel.c.c()
        }

        MeasurementContent(null)
    }
}
