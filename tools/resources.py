#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Unpacks the AARs that copy-dependencies left in target/aar/{main,test}: their classes go to
target/classes (main) or target/test-classes (test only), their resources are compiled with the
app's by Debian's aapt into target/resources.ap_, and the library R classes go to
target/generated-sources/aapt. The committed R.java stays the app's R. Last, it writes the file
through which Robolectric finds the compiled resources and the manifest.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
GEN = os.path.join(TARGET, 'generated-sources', 'aapt')
APK = os.path.join(TARGET, 'resources.ap_')


def unpack_classes(zf, out):
    """Writes classes.jar and libs/*.jar of an AAR into the class folder out."""
    for name in zf.namelist():
        if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
            with zf.open(name) as jar_file, zipfile.ZipFile(jar_file) as jar:
                for entry in jar.namelist():
                    if not entry.endswith('/') and entry != 'META-INF/MANIFEST.MF':
                        jar.extract(entry, out)


def fix_res(res):
    """Rewrites the few newer XML forms that aapt v1 rejects."""
    for folder, _, files in os.walk(res):
        values = os.path.basename(folder).startswith('values')
        for f in files:
            if not f.endswith('.xml'):
                continue
            path = os.path.join(folder, f)
            text = open(path, encoding='utf-8').read()
            new = text
            if values:
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
                new = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', new)
            else:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


def main():
    main_dir = os.path.join(TARGET, 'aar', 'main')
    test_dir = os.path.join(TARGET, 'aar', 'test')
    unpacked = os.path.join(TARGET, 'aar', 'unpacked')
    main_aars = sorted(os.listdir(main_dir)) if os.path.isdir(main_dir) else []
    test_aars = sorted(a for a in (os.listdir(test_dir) if os.path.isdir(test_dir) else []) if a not in main_aars)

    res_dirs, packages = [], []
    for aar in main_aars:
        dest = os.path.join(unpacked, aar[:-4])
        with zipfile.ZipFile(os.path.join(main_dir, aar)) as zf:
            if not os.path.isdir(dest):
                zf.extractall(dest)
                if os.path.isdir(os.path.join(dest, 'res')):
                    fix_res(os.path.join(dest, 'res'))
            unpack_classes(zf, os.path.join(TARGET, 'classes'))
        r_txt = os.path.join(dest, 'R.txt')
        if os.path.isdir(os.path.join(dest, 'res')) and os.listdir(os.path.join(dest, 'res')):
            res_dirs.append(os.path.join(dest, 'res'))
        if os.path.isfile(r_txt) and os.path.getsize(r_txt) > 0:
            manifest = open(os.path.join(dest, 'AndroidManifest.xml'), encoding='utf-8').read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    for aar in test_aars:
        with zipfile.ZipFile(os.path.join(test_dir, aar)) as zf:
            unpack_classes(zf, os.path.join(TARGET, 'test-classes'))

    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK,
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for res in res_dirs:
        cmd += ['-S', res]
    cmd += ['-J', GEN, '--extra-packages', ':'.join(sorted(set(packages))), '-F', APK]
    done = subprocess.run(cmd)
    if done.returncode != 0:
        sys.exit(done.returncode)
    # The committed R.java is the app's R; aapt's copy of it is dropped.
    os.remove(os.path.join(GEN, 'com', 'jalderen', 'secureemikeygen', 'R.java'))

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.jalderen.secureemikeygen\n'
                % (APK, MANIFEST))


if __name__ == '__main__':
    main()
