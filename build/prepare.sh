#!/usr/bin/env bash
# Build step that Maven runs in generate-sources (see pom.xml):
#  1. puts the classes of the AAR libraries (copied to target/aars) in target/classes,
#  2. runs Debian's aapt on the app's and the AARs' resources: the R classes of every package
#     that the code imports R from, and the resource APK that Robolectric loads,
#  3. copies the sources listed in build/sources.txt (or the list given) to target/src, the folder that is compiled.
set -euo pipefail
base=$(cd "$1" && pwd)
out=$(mkdir -p "$2" && cd "$2" && pwd)
sources=$(cd "$(dirname "$3")" && pwd)/$(basename "$3")
ANDROID_ALL=$4
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$out/classes" "$out/aar" "$out/generated-sources/r" "$out/generated-test-resources/com/android/tools"

# 1. AAR classes
packages=()
res_dirs=()
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # Debian's aapt reads ids only in the <item type="id"> form
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
    if [ -d "$dir/libs" ]; then
      for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$out/classes"; done
    fi
  fi
  # support-compat is there for arouter-api's classes only: its res repeats androidx core's with older attr formats
  [[ $name == support-compat-* ]] && continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
done

# 2. R classes and resource APK
# Debian's framework-res is older than androidx core's android:lStar: aapt links without it,
# and the styleables that name it get it back below, with its id from android-all.
sed -i '/<attr name="android:lStar"\/>/d' "$out"/aar/*/res/values/values.xml
own_packages=$(grep -v '^#' "$base/build/r-packages.txt" | tr '\n' ':')
extra=$(IFS=:; echo "${own_packages}${packages[*]:-}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$out/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_dirs[@]}" "${assets[@]}" \
  -I "$framework" \
  --extra-packages "${extra%:}" \
  -F "$out/resources.apk"
lstar=$(javap -constants -cp "$ANDROID_ALL" 'android.R$attr' | sed -n 's/.* lStar = \([0-9]*\);/\1/p')
find "$out/generated-sources/r" -name R.java -exec python3 - "$lstar" {} + <<'PY'
import re, sys
lstar = int(sys.argv[1])
for path in sys.argv[2:]:
    src = open(path).read()
    def fix(m):
        name, body = m.group(1), m.group(2)
        ids = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', body)]
        if name != 'ColorStateListItem' or lstar in ids:
            return m.group(0)
        at = sum(1 for v in ids if v < lstar)
        fix.shift[name] = at
        ids.insert(at, lstar)
        return 'public static final int[] %s = {\n            %s\n        };' % (name, ', '.join('0x%08x' % v for v in ids))
    fix.shift = {}
    src = re.sub(r'public static final int\[\] (\w+) = \{([^}]*)\};', fix, src)
    for name, at in fix.shift.items():
        src = re.sub(r'(public static final int %s_\w+ = )(\d+);' % name,
                     lambda m: m.group(1) + str(int(m.group(2)) + (int(m.group(2)) >= at)) + ';', src)
        src = src.replace('public static final int %s_lStar' % name,
                          'public static final int %s_android_lStar = %d;\n        public static final int %s_lStar' % (name, at, name), 1)
    open(path, 'w').write(src)
PY
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.apk
android_custom_package=cn.galsalor.classroom
EOF

# 3. sources in the build
rm -rf "$out/src"
mkdir -p "$out/src"
cd "$base/src/main/java"
while read -r line; do
  line=${line%%#*}
  line=$(echo "$line" | xargs)
  [ -z "$line" ] && continue
  if [[ $line == -* ]]; then
    rm -rf "$out/src/${line#-}"
  else
    for p in $line; do cp -r --parents "$p" "$out/src/"; done
  fi
done < "$sources"
