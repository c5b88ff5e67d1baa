#!/usr/bin/env bash
# Builds the norvenor bundle and starts an Eclipse IDE workbench (the 2023-12 bundles, from Maven
# Central) with it installed, on a fresh workspace in target/ide/workspace. Arguments are handed
# on to Eclipse (e.g. -console).
set -euo pipefail
cd "$(dirname "$0")"
IDE=$PWD/target/ide
mvn -B -q package -DskipTests
rm -rf "$IDE"
mkdir -p "$IDE/jars" "$IDE/plugins" "$IDE/configuration"
mvn -B -q -Pide dependency:copy-dependencies -DoutputDirectory="$IDE/jars" \
  -DexcludeArtifactIds=junit,hamcrest-core,javassist
cp target/norvenor-1.0.0.jar "$IDE/plugins/"

python3 - "$IDE" <<'EOF'
# Central's batik jars have no OSGi manifest: wrap them, with what they need, into one folder
# bundle org.apache.batik.css. commons-jxpath imports packages that nothing here exports: make
# those imports optional.
import os, re, sys, zipfile
ide = sys.argv[1]
jars, plugins = os.path.join(ide, "jars"), os.path.join(ide, "plugins")

def manifest(headers):
    out = ""
    for key, value in headers:
        line = (key + ": " + value).encode()
        chunks = [line[:72]] + [b" " + line[i:i + 71] for i in range(72, len(line), 71)]
        out += "\r\n".join(c.decode() for c in chunks) + "\r\n"
    return out + "\r\n"

def read_manifest(text):
    headers = []
    for line in text.replace("\r\n", "\n").split("\n"):
        if line.startswith(" "):
            headers[-1][1] += line[1:]
        elif ":" in line:
            key, value = line.split(":", 1)
            headers.append([key, value.strip()])
    return headers

batik = os.path.join(plugins, "org.apache.batik.css_1.17.0")
os.makedirs(os.path.join(batik, "META-INF"))
classpath, packages = [], set()
for name in sorted(os.listdir(jars)):
    path = os.path.join(jars, name)
    with zipfile.ZipFile(path) as jar:
        text = jar.read("META-INF/MANIFEST.MF").decode("utf-8", "replace") if "META-INF/MANIFEST.MF" in jar.namelist() else ""
        if "Bundle-SymbolicName" in text and name.startswith("commons-jxpath"):
            headers = read_manifest(text)
            for h in headers:
                if h[0] == "Import-Package":
                    h[1] = ",".join(p + ";resolution:=optional" if re.match(r"(javax\.servlet|org\.jdom|org\.apache\.commons\.beanutils)", p) else p
                                    for p in re.findall(r'(?:[^,"]|"[^"]*")+', h[1]))
            out = zipfile.ZipFile(os.path.join(plugins, name), "w")
            for entry in jar.namelist():
                out.writestr(entry, manifest(headers) if entry == "META-INF/MANIFEST.MF" else jar.read(entry))
            out.close()
        elif "Bundle-SymbolicName" in text:
            os.link(path, os.path.join(plugins, name))
        else:
            os.link(path, os.path.join(batik, name))
            classpath.append(name)
            packages.update(os.path.dirname(e).replace("/", ".") for e in jar.namelist()
                            if e.endswith(".class") and not e.startswith("META-INF"))
exports = sorted(p + (';version="1.3.0"' if p.startswith("org.w3c.css.sac") else "") for p in packages)
with open(os.path.join(batik, "META-INF", "MANIFEST.MF"), "w", newline="") as f:
    f.write(manifest([("Manifest-Version", "1.0"), ("Bundle-ManifestVersion", "2"),
                      ("Bundle-SymbolicName", "org.apache.batik.css"), ("Bundle-Version", "1.17.0"),
                      ("Bundle-ClassPath", ",".join(classpath)), ("Export-Package", ",".join(exports))]))
EOF

OSGI=$(ls "$IDE"/plugins/org.eclipse.osgi-3.18.600.jar)
{
  printf 'osgi.bundles='
  first=1
  for b in "$IDE"/plugins/*; do
    [ "$b" = "$OSGI" ] && continue
    case "$(basename "$b")" in
      org.apache.felix.scr-*) start=@2:start ;;
      org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) start=@2:start ;;
      org.eclipse.core.runtime-*) start=@4:start ;;
      *) start= ;;
    esac
    [ $first = 1 ] || printf ','
    first=0
    printf 'reference:file:%s%s' "$b" "$start"
  done
  printf '\nosgi.bundles.defaultStartLevel=4\neclipse.application=org.eclipse.ui.ide.workbench\n'
} > "$IDE/configuration/config.ini"
echo 'org.eclipse.ui/defaultPerspectiveId=org.eclipse.jdt.ui.JavaPerspective' > "$IDE/customization.ini"

exec java -Dosgi.framework="file:$OSGI" -jar "$IDE/plugins/org.eclipse.equinox.launcher-1.6.600.jar" \
  -configuration "$IDE/configuration" -data "$IDE/workspace" -pluginCustomization "$IDE/customization.ini" -consoleLog "$@"
