/*
 * Action that removes one chip by passing that chip's text to its removal callback.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

internal class RemoveChipAction(
    private val onRemoveFieldOfActivity: (String) -> Unit,
    private val chipData: ChipData
) : Function0<Unit> {
    override fun invoke() {
        onRemoveFieldOfActivity(chipData.text)
    }
}
