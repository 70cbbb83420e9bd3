#!/usr/bin/env bash
# The Android steps that the Android Gradle plugin would do, run by Maven (antrun) in generate-sources:
# unpacks the AARs onto the class path, stages the app's and the AARs' res for Debian's aapt (v1),
# makes R for the app and each library that has resources, compiles those R classes, and writes
# Robolectric's test_config.properties. See ../shared/BUILD-NOTES.md for why each rewrite is here.
set -euo pipefail
top=$(pwd)
t=$top/target
app_pkg=com.ralmevel.speed.leapproxy
framework=/usr/share/android-framework-res/framework-res.apk
# R classes that the first commit holds itself (their numeric ids stay as written)
own_r=" androidx.lifecycle.ktx androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate androidx.savedstate.ktx "

# Skip the whole step when neither the AARs nor the app's res, assets or manifest changed.
stamp=$(cd "$top" && { ls -l --time-style=+%s target/aars/*/*.aar target/test-aars/*/*.aar 2>/dev/null
  find src/main/res src/main/assets src/main/AndroidManifest.xml -type f -printf '%p %s %T@\n' 2>/dev/null | sort || true; } | md5sum)
if [ -f "$t/android.stamp" ] && [ "$(cat "$t/android.stamp")" = "$stamp" ] && [ -f "$t/classes/${app_pkg//.//}/R.class" ]; then
  echo "android: resources unchanged"
  exit 0
fi

x=$t/aar-x
res=$t/res-staged
gen=$t/generated-r
rm -rf "$x" "$res" "$gen"
mkdir -p "$x" "$res" "$gen" "$t/classes" "$t/test-classes/com/android/tools"

# Rewrites that aapt v1 needs (BUILD-NOTES.md, "What worked" 3).
stage_res() { # $1 = res folder, $2 = staged folder
  local src=$1 dst=$2 d f
  mkdir -p "$dst"
  for d in "$src"/*/; do
    d=${d%/}
    local name=${d##*/}
    case "$name" in *-v3?|*-v3?-*|*-v4?|*-v4?-*) continue;; esac
    case "$name" in navigation*) name=xml${name#navigation};; esac
    cp -r "$d" "$dst/$name"
  done
  find "$dst" -name '*.xml' -print0 | while IFS= read -r -d '' f; do
    case "$f" in
      */values*/*)
        perl -0pi -e 's/<id\s+name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
          s/<attr\s+format="[^"]*"\s+name="(android:[^"]*)"/<attr name="$1"/g;
          s/<attr\s+name="(android:[^"]*)"\s+format="[^"]*"/<attr name="$1"/g' "$f"
        case "$f" in */values/*) perl -pi -e 's/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g' "$f";; esac
        ;;
      *) perl -pi -e 's/"\@id\//"\@+id\//g; s/\@navigation\//\@xml\//g' "$f";;
    esac
  done
}

packages=""
res_args=()
if [ -d "$top/src/main/res" ]; then
  stage_res "$top/src/main/res" "$res/app"
  res_args+=(-S "$res/app")
fi
for aar in "$t"/aars/*/*.aar; do
  name=$(basename "$(dirname "$aar")")
  d=$x/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -x 'jni/*' 'lint.jar' -d "$d" 2>/dev/null
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/*.EC' \
      'module-info.class' 'META-INF/versions/*' -d "$t/classes" 2>/dev/null
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    stage_res "$d/res" "$res/$name"
    res_args+=(-S "$res/$name")
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case "$own_r" in *" $pkg "*) ;; *) [ -n "$pkg" ] && packages="$packages:$pkg";; esac
  fi
done

# AARs that only the tests use (Robolectric's androidx.test) go onto the test class path.
for aar in "$t"/test-aars/*/*.aar; do
  [ -e "$t/aars/$(basename "$(dirname "$aar")")" ] && continue
  unzip -p "$aar" classes.jar > "$t/test-aar.jar"
  unzip -q -o "$t/test-aar.jar" -x 'META-INF/*' -d "$t/test-classes" 2>/dev/null
done
rm -f "$t/test-aar.jar"

assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 35 \
  -M "$top/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" "${assets[@]}" \
  -J "$gen" --output-text-symbols "$gen" --extra-packages "${packages#:}" -F "$t/resources.ap_"

# res/navigation is staged as res/xml, so R.navigation is given the same ids as R.xml.
app_r=$gen/${app_pkg//.//}/R.java
perl -0pi -e 's/(    public static final class xml \{(.*?)\n    \}\n)/$1    public static final class navigation {$2\n    }\n/s' "$app_r"

javac -nowarn -encoding UTF-8 -d "$t/classes" $(find "$gen" -name R.java)

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=$app_pkg
EOF
echo "$stamp" > "$t/android.stamp"
echo "android: R made for $app_pkg$(echo "$packages" | tr ':' ' ')"
