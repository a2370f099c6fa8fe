/*
 * Maps each profile field to its exact form-data key string, including the [] suffix on both
 * activity keys.
 */
package bratano.isawyoumobile.util

enum class ProfileFormDataKeys(val key: String) {
    PHONE("Phone"),
    NAME("Name"),
    LOGIN("Login"),
    CITY("City"),
    BIRTHDATE("BirthDate"),
    HIDDEN_PHONE("HiddenPhone"),
    YOUR_ACTIVITIES("YourActivities[]"),
    LOOK_FOR_ACTIVITIES("LookForActivities[]"),
    ABOUT("AboutMe"),
    FILE("File")
}
