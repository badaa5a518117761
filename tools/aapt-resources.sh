#!/usr/bin/env bash
# Build step (generate-sources): puts the unpacked AARs' classes on the class path (target/classes),
# runs Debian's aapt once over the app's res and every library's res to write each R and the
# resource apk, and writes the config Robolectric reads to find them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
packages=com.obnonia.proutils
res=()
for aar in "$T"/aar/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$T/aar-unpacked/$name
	unzip -qo "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
	if [ -d "$dir/res" ]; then
		# this aapt rejects <id name="x"/>; the same id as an item is read
		find "$dir/res" -path '*/values*' -name '*.xml' -exec \
			sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
		res+=(-S "$dir/res")
		packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$packages" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.obnonia.barcodescannerpro
PROPS
