#!/usr/bin/env python3
"""Build step run by the pom at initialize: unpacks the AARs that maven-dependency-plugin copied to <build>/aar
(and <build>/aar/test), their classes into <build>/classes (and <build>/test-classes), since Maven puts no AAR on
a class path; then runs Debian's aapt over src/main/res and every AAR's res/. Writes, under the build folder given
as the only argument:
  generated-sources/r/  R.java of com.prinoto.zalmenia and of each library package (the same ids),
  resources.ap_         the resource package Robolectric loads (binary resources mode),
  merged/               the manifest Robolectric reads,
  test-classes/com/android/tools/test_config.properties, which points Robolectric at the three.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def fix_values(path):
    """Debian's aapt (Android 10) reads neither the <id name=".."/> short form nor android:lStar."""
    with open(path, encoding="utf-8") as f:
        text = f.read()
    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
    fixed = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item name="\1" type="id"/>', fixed)
    fixed = re.sub(r'<attr name="android:lStar"\s*/>', "", fixed)
    fixed = re.sub(r'\s+android:lStar="[^"]*"', "", fixed)
    if fixed != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(fixed)


def unpack(aar_dir, classes_dir):
    """Unpacks each AAR's res/, manifest and R.txt to aar_dir/<artifactId>-<version>/ and its classes
    (classes.jar and libs/*.jar) into classes_dir, which Maven puts on the class path."""
    for aar in glob.glob(os.path.join(aar_dir, "*.aar")):
        dest = aar[:-len(".aar")]
        marker = os.path.join(classes_dir, "META-INF", "aar", os.path.basename(dest))
        if os.path.exists(marker) and os.path.getmtime(marker) >= os.path.getmtime(aar):
            continue
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest, [n for n in z.namelist() if n in ("AndroidManifest.xml", "R.txt")
                                or n.startswith("res/") or n == "classes.jar"
                                or (n.startswith("libs/") and n.endswith(".jar"))])
        for jar in [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar")):
            if not os.path.exists(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if n.endswith("/") or n == "META-INF/MANIFEST.MF":
                        continue
                    target = os.path.join(classes_dir, n)
                    os.makedirs(os.path.dirname(target), exist_ok=True)
                    with open(target, "ab" if n.startswith("META-INF/services/") else "wb") as f:
                        f.write(z.read(n))
        os.makedirs(os.path.dirname(marker), exist_ok=True)
        open(marker, "w").close()


def main():
    out = os.path.abspath(sys.argv[1])
    unpack(os.path.join(out, "aar"), os.path.join(out, "classes"))
    unpack(os.path.join(out, "aar", "test"), os.path.join(out, "test-classes"))
    work = os.path.join(out, "aapt")
    gen = os.path.join(out, "generated-sources", "r")
    for d in (work, gen):
        shutil.rmtree(d, ignore_errors=True)
    res_dirs = [os.path.join(ROOT, "src", "main", "res")]
    packages = []
    libs = glob.glob(os.path.join(out, "aar", "*")) + glob.glob(os.path.join(out, "aar", "test", "*"))
    for lib in sorted(d for d in libs if os.path.isdir(d) and not d.endswith("test")):
        res = os.path.join(lib, "res")
        if os.path.isdir(res) and os.listdir(res):
            copy = os.path.join(work, "res", os.path.basename(lib))
            shutil.copytree(res, copy)
            for xml in glob.glob(os.path.join(copy, "*", "*.xml")):
                fix_values(xml)
            res_dirs.append(copy)
        r_txt = os.path.join(lib, "R.txt")
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            with open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8") as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

    manifest_dir = os.path.join(out, "merged")
    os.makedirs(manifest_dir, exist_ok=True)
    manifest = os.path.join(manifest_dir, "AndroidManifest.xml")
    with open(os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), encoding="utf-8") as f:
        merged = f.read()
    # The test libraries' components (ui-test-manifest's ComponentActivity, ...) join the manifest Robolectric reads.
    for lib_manifest in sorted(glob.glob(os.path.join(out, "aar", "test", "*", "AndroidManifest.xml"))):
        with open(lib_manifest, encoding="utf-8") as f:
            m = re.search(r"<application[^>]*>(.*)</application>", f.read(), re.S)
        if m:
            merged = merged.replace("</application>", m.group(1) + "</application>")
    with open(manifest, "w", encoding="utf-8") as f:
        f.write(merged)
    assets = os.path.join(out, "assets")
    os.makedirs(assets, exist_ok=True)
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(out, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-J", gen, "-F", apk,
           "--extra-packages", ":".join(sorted(set(packages)))]
    for d in res_dirs:
        cmd += ["-S", d]
    if subprocess.run(cmd).returncode:
        sys.exit("aapt failed: see its messages above")

    # Library code reads R.styleable.ColorStateListItem_android_lStar, an attribute that aapt dropped above.
    for r_java in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
        with open(r_java, encoding="utf-8") as f:
            text = f.read()
        m = re.search(r"public static final int ColorStateListItem_lStar=(\d+);", text)
        if m and "ColorStateListItem_android_lStar" not in text:
            text = text.replace(m.group(0), m.group(0) +
                                "\n        public static final int ColorStateListItem_android_lStar=%s;" % m.group(1))
            with open(r_java, "w", encoding="utf-8") as f:
                f.write(text)

    config = os.path.join(out, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n"
                "android_custom_package=com.prinoto.zalmenia\n" % (manifest, apk, assets))


if __name__ == "__main__":
    main()
