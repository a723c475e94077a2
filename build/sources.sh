#!/usr/bin/env bash
# Mirrors the source roots (src/main/java, stubs/) into one folder that Maven compiles, less the files
# that build/not-built.txt names (paths relative to the root, shell patterns allowed).
set -euo pipefail
BASE=$1; OUT=$2
mkdir -p "$OUT"
keep=$(mktemp); skip=$(mktemp); trap 'rm -f "$keep" "$skip"' EXIT
for root in src/main/java stubs; do
  [ -d "$BASE/$root" ] || continue
  (cd "$BASE/$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') >> "$keep"
done
sort -u -o "$keep" "$keep"
(cd "$BASE/src/main/java" && shopt -s nullglob &&
  grep -v -e '^#' -e '^[[:space:]]*$' "$BASE/build/not-built.txt" | while read -r p; do
    for f in $p; do echo "$f"; done
  done) | sort -u > "$skip"
comm -23 "$keep" "$skip" > "$keep.built"
while read -r f; do
  src="$BASE/src/main/java/$f"; [ -f "$src" ] || src="$BASE/stubs/$f"
  mkdir -p "$OUT/$(dirname "$f")"
  cmp -s "$src" "$OUT/$f" || cp -p "$src" "$OUT/$f"
done < "$keep.built"
(cd "$OUT" && find . -type f | sed 's#^\./##' | sort) | comm -23 - "$keep.built" | while read -r f; do rm -f "$OUT/$f"; done
echo "sources: $(wc -l < "$keep.built") built, $(wc -l < "$skip") not built yet or left out"
rm -f "$keep.built"
