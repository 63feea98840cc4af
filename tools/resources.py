#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): links the app's resources with every AAR's by aapt.

usage: resources.py TARGET_DIR FRAMEWORK_RES_APK

- unpacks each AAR listed in TARGET_DIR/aars.txt and puts its classes into TARGET_DIR/classes;
- runs aapt over src/main/res and the AARs' res/, writing TARGET_DIR/dragoninthesky.apk;
- writes an R class for each library package, with the ids aapt gave its symbols;
- fails when an id that aapt gave differs from the one in the app's own R.java.
"""
import os
import re
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
APP_R = os.path.join(ROOT, 'src/main/java/com/fenvilor/dragoninthesky/R.java')


def extract_classes(jar, classes):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if not name.startswith('META-INF') and not name.endswith('/'):
                z.extract(name, classes)


def fix_values(res):
    """aapt 1 refuses two forms that newer AARs use; rewrites them in place."""
    for folder, _, files in os.walk(res):
        for f in files:
            if not (os.path.basename(folder).startswith('values') and f.endswith('.xml')):
                continue
            path = os.path.join(folder, f)
            with open(path, encoding='utf-8') as fh:
                text = fh.read()
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            fixed = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', fixed)
            fixed = re.sub(r'<attr format="[^"]*"\s+(name="android:)', r'<attr \1', fixed)
            if fixed != text:
                with open(path, 'w', encoding='utf-8') as fh:
                    fh.write(fixed)


def read_symbols(path):
    """R.txt lines 'int[] styleable X { .. }' or 'int type name value' -> {(type, name): (kind, value)}."""
    symbols = {}
    with open(path) as fh:
        for line in fh:
            parts = line.split(None, 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def check_app_ids(symbols):
    with open(APP_R) as fh:
        text = fh.read()
    wrong = []
    for block in re.finditer(r'static final class (\w+) \{(.*?)\n  \}', text, re.S):
        for name, value in re.findall(r'int (\w+)=(\d+);', block.group(2)):
            found = symbols.get((block.group(1), name))
            if found and int(found[1], 16) != int(value):
                wrong.append(f'{block.group(1)}.{name}: R.java {int(value):#x}, aapt {found[1]}')
    if wrong:
        sys.exit('resource ids differ from R.java (pin them in res/values/public.xml):\n  ' + '\n  '.join(wrong))


def write_library_r(package, names, symbols, out):
    lines = [f'package {package};', '', 'public final class R {']
    for rtype in sorted({t for t, _ in names}):
        lines.append(f'  public static final class {rtype} {{')
        for t, name in sorted(names):
            if t != rtype or (t, name) not in symbols:
                continue
            kind, value = symbols[(t, name)]
            if kind == 'int[]':
                value = '{ ' + value.strip('{} ') + ' }'
            lines.append(f'    public static {kind} {name} = {value};')
        lines.append('  }')
    lines.append('}')
    folder = os.path.join(out, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w') as fh:
        fh.write('\n'.join(lines) + '\n')


def main(target, framework):
    with open(os.path.join(target, 'aars.txt')) as fh:
        aars = [a for a in fh.read().strip().split(os.pathsep) if a]
    classes = os.path.join(target, 'classes')
    libraries = []
    for i, aar in enumerate(aars):
        folder = os.path.join(target, 'aar', str(i))
        with zipfile.ZipFile(aar) as z:
            z.extractall(folder)
        libs = os.path.join(folder, 'libs')
        jars = [os.path.join(libs, j) for j in os.listdir(libs)] if os.path.isdir(libs) else []
        for jar in [os.path.join(folder, 'classes.jar')] + jars:
            if os.path.isfile(jar):
                extract_classes(jar, classes)
        if os.path.isdir(os.path.join(folder, 'res')):
            fix_values(os.path.join(folder, 'res'))
        libraries.append(folder)

    gen = os.path.join(target, 'aapt')
    os.makedirs(gen, exist_ok=True)
    command = ['aapt', 'package', '-f', '--auto-add-overlay',
               '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
               '-S', os.path.join(ROOT, 'src/main/res')]
    for folder in libraries:
        if os.path.isdir(os.path.join(folder, 'res')):
            command += ['-S', os.path.join(folder, 'res')]
    command += ['-I', framework, '-J', gen, '--output-text-symbols', gen,
                '-F', os.path.join(target, 'dragoninthesky.apk')]
    subprocess.run(command, check=True)

    symbols = read_symbols(os.path.join(gen, 'R.txt'))
    check_app_ids(symbols)

    packages = {}
    for folder in libraries:
        rtxt = os.path.join(folder, 'R.txt')
        if not os.path.isfile(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        with open(os.path.join(folder, 'AndroidManifest.xml')) as fh:
            package = re.search(r'package="([^"]+)"', fh.read()).group(1)
        packages.setdefault(package, set()).update(read_symbols(rtxt).keys())
    out = os.path.join(target, 'generated-sources', 'r')
    for package, names in packages.items():
        write_library_r(package, names, symbols, out)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
