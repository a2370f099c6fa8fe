#!/usr/bin/env bash
# Starts the app under Robolectric against the server stand-in: prints the texts on its first
# screen and saves target/screenshots/start.png.
exec bash "$(dirname "$0")/test.sh" -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
