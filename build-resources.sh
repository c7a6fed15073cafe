#!/usr/bin/env bash
# Unpacks the support library AARs that Maven copied to target/aar, puts their classes into
# target/classes and links the app's resources with theirs through Debian's aapt into
# target/app.ap_ and the R classes in target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")"
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
for dir in aar test-aar; do
    for aar in "$out/$dir"/*.aar; do
        name="${aar%.aar}"
        rm -rf "$name" && mkdir -p "$name" && unzip -qo "$aar" -d "$name"
    done
done
res=() packages=()
# Dependents before their dependencies, so that a library's own resources win over those below it.
for name in com.android.support.design com.android.support.appcompat-v7 com.android.support.recyclerview-v7 \
        $(ls -d "$out"/aar/*/ | xargs -n1 basename); do
    lib="$out/aar/$name"
    [[ " ${packages[*]-} " == *" $name "* ]] && continue
    packages+=("$name")
    (cd "$out/classes" && unzip -qo "../aar/$name/classes.jar" -x 'META-INF/*')
    for jar in "$lib"/libs/*.jar; do [ -e "$jar" ] && (cd "$out/classes" && unzip -qo "../../$jar" -x 'META-INF/*'); done
    [ -d "$lib/res" ] && res+=(-S "$lib/res")
done
extra=$(for name in "${packages[@]}"; do
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/aar/$name/AndroidManifest.xml" | head -1
done | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/app.ap_"
