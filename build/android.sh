#!/usr/bin/env bash
# Makes the Android parts of the build that Maven cannot: unpacks each AAR that Maven copied to
# target/aars (its classes into target/classes, its res/ and assets/ beside it), then links every
# resource folder with Debian's aapt into target/resources.ap_ and the R classes of every package.
set -euo pipefail
cd "$(dirname "$0")/.."

target=target
manifest=001_com/src/main/AndroidManifest.xml
own_res=001_com/src/main/res
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/assets"

res_args=(-S "$own_res")
packages=()
for aar in "$target"/aars/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] || continue
            unzip -qq -o "$jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]  # 11: no META-INF to leave out
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    if [ -d "$dir/assets" ]; then
        cp -r "$dir/assets/." "$target/assets/"
    fi
done

extra=com.pspdfkit
for p in "${packages[@]}"; do extra="$extra:$p"; done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" "${res_args[@]}" -A "$target/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"
